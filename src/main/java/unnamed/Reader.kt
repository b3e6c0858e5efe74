/*
 * Helpers for reading a Reader by line; forEachLine closes the reader once every line is handled.
 */
package unnamed

import java.io.BufferedReader
import java.io.Reader

fun Reader.forEachLine(action: (String) -> Unit): Unit =
    buffered().use { it.lineSequence().forEach(action) }

fun BufferedReader.lineSequence(): Sequence<String> {
    // generateSequence stops at the first null readLine, which marks the end of the stream.
    return generateSequence { readLine() }
}

fun Reader.readLines(): List<String> {
    val result = arrayListOf<String>()
    forEachLine { result.add(it) }
    return result
}
