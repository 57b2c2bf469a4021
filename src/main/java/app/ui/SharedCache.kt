package app.ui

/**
 * The cache shared by the SPID screens (SpidFabFactory.getSharedCache), for entries of one
 * [version]; a negative [maxSize] sets no bound.
 */
class SharedCache(val version: Int, val maxSize: Int)
