package app.ui

/**
 * Working state shared by LookupStrings' pair decoding, guarded by [lock].
 */
internal object DecodeState {
    @JvmField val lock = Any()
    @JvmField var index = 0
    @JvmField var first = '\u0000'
    @JvmField var second = '\u0000'
    @JvmField var firstRow = 0
    @JvmField var firstColumn = 0
    @JvmField var secondRow = 0
    @JvmField var secondColumn = 0
}
