// Replaces the obfuscated byte string class (ZT) of the HTTP library's I/O layer; it holds an
// okio.ByteString.
package app.ui

import okio.ByteString
import okio.ByteString.Companion.toByteString

class ZT private constructor(@JvmField val bytes: ByteString) {

    override fun toString(): String = bytes.toString()

    companion object {
        /** A byte string holding a copy of [data]. */
        @JvmStatic
        fun of(data: ByteArray): ZT = ZT(data.toByteString())
    }
}
