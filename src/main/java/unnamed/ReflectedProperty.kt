/*
 * Property reference with no receiver argument; passes all five constructor arguments unchanged to
 * PropertyReference0.
 */
package unnamed

import kotlin.jvm.internal.PropertyReference0

open class ReflectedProperty(
        owner: Any?,
        ownerClass: Class<*>,
        name: String,
        signature: String,
        flags: Int
) : PropertyReference0(
        owner,
        ownerClass,
        name,
        signature,
        flags
)
