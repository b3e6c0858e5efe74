/*
 * Wraps a Java class; equality and hash depend only on jClass, and moduleName is accepted but not
 * kept.
 */
package unnamed

class ReflectionKClass(override val jClass:Class<*>,moduleName:String):JavaClassContainer {

    override fun equals(other: Any?): Boolean =
        other is ReflectionKClass && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
            jClass.toString() + " (Kotlin reflection is not available)"
}
