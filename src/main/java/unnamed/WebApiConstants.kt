package unnamed

/**
 * Top-level value shared as a tag by everything in this package.
 */
val tag = "Web-Api"
