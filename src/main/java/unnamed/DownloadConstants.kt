/*
 * Holds the name string DownloadManager in a top-level read-only property.
 */
package unnamed

val downloadManagerName: String = "DownloadManager"
