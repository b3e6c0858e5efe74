/*
 * Reflective view of a callable with its modifiers, types and visibility. call invokes it with
 * arguments by position; callBy takes them as a map keyed by parameter.
 */
package unnamed

interface ReflectiveCallable<out R> : Annotated {

    val isAbstract: Boolean

    val isFinal: Boolean

    val isOpen: Boolean

    val isSuspend: Boolean

    val returnType: ReflectType

    val parameters: List<ReflectParameter>

    val typeParameters: List<Any>

    val visibility: ReflectVisibility?

    fun call(vararg args: Any?): R

    fun callBy(args: Map<ReflectParameter, Any?>): R
}
