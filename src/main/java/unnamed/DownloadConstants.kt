package unnamed

/**
 * A bare class name with no package.
 */
val CLASS_NAME_DOWNLOADMANAGER由来this: String = "DownloadManager"
