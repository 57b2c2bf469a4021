package app.ui

/**
 * Shared position of DetectionManager's string cipher; callers hold [lock] while they use it.
 */
object StringDecoder {
    @JvmField
    val lock = Any()
    @JvmField
    var index = 0
}
