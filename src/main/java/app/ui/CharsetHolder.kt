package app.ui

import java.nio.charset.Charset

/**
 * The character set used wherever text is turned into bytes that must come out the same on
 * every device (hashes, stream ids): UTF-8.
 */
object CharsetHolder {
    @JvmField
    val CHARSET: Charset = Charsets.UTF_8
    @JvmField
    val forDeterministicIo: Charset = CHARSET
}
