/*
 * Declares one read-only property exposing a java.net.Socket to callers.
 */
package unnamed

import java.net.Socket

public interface SocketHolder {
    public val socket: Socket
}
