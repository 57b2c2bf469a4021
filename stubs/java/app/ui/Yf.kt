// Replaces the obfuscated HTTP library's form body class (Yf) and its builder (Yf.auX), built on
// okhttp3.FormBody.
package app.ui

import java.nio.charset.Charset

class Yf internal constructor(form: okhttp3.FormBody) : FormBody(form) {

    /** Collects form fields, encoded in [charset] (UTF-8 when null). */
    class auX(charset: Charset?) {
        private val builder = okhttp3.FormBody.Builder(charset)

        constructor() : this(null)

        /** Adds the field [name]=[value]. */
        fun AUx(name: String, value: String): auX = apply { builder.add(name, value) }

        fun aux(): Yf = Yf(builder.build())
    }
}
