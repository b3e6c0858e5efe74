/*
 * Converts between KClass and Class. Primitive types are boxed, so Int maps to java.lang.Integer
 * rather than int.
 */
package unnamed

import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass

fun <T : Any> KClass<T>.toJavaClass(): Class<T> {
    // The cast assumes the KClass is a ClassReference and throws ClassCastException for any other
    // implementation.
    val jClass = (this as ClassReference).jClass

    if (!jClass.isPrimitive) {
        return jClass as Class<T>
    }

    return when (jClass.name) {
        "boolean" -> Boolean::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "void" -> Void::class.javaObjectType
        else -> jClass
    } as Class<T>
}

fun <T : Any> Class<T>.toKClass(): KClass<T> {
    // No boxing is applied in this direction.
    return this.kotlin
}
