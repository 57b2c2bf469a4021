// Replaces the obfuscated HTTP library's form body class (Yf) and its builder (Yf.auX), built on
// okhttp3.FormBody.
package app.ui

import kotlin.jvm.internal.DefaultConstructorMarker
import java.nio.charset.Charset

class Yf internal constructor(form: okhttp3.FormBody) : FormBody(form) {

    /** Collects form fields, encoded in [charset] (UTF-8 when null). */
    class auX(charset: Charset?) {
        private val builder = okhttp3.FormBody.Builder(charset)

        constructor() : this(null)

        /** The form the compiled callers use for the default charset: bit 1 of [mask] means "default". */
        constructor(charset: Charset?, mask: Int, marker: DefaultConstructorMarker?) : this(if (mask and 1 != 0) null else charset)

        /** Adds the field [name]=[value]. */
        fun AUx(name: String, value: String): auX = apply { builder.add(name, value) }

        fun aux(): Yf = Yf(builder.build())
    }
}
