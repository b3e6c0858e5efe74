/*
 * A Job2 that also reports whether it can handle a given throwable.
 */
package unnamed

interface ExceptionHandler : Job2 {
    fun canHandle(throwable: Throwable): Boolean
}
