/*
 * Gives any implementer a read-only list of its Java annotations.
 */
package unnamed

import java.lang.annotation.Annotation

interface Annotated {
    val annotations: List<Annotation>
}
