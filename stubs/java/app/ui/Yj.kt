// Replaces the obfuscated HTTP library's multipart body class (Yj), its builder (Yj.aUx) and its
// multipart/form-data type (the static field Yj.aUx), built on okhttp3.MultipartBody.
package app.ui

import okhttp3.MultipartBody

class Yj internal constructor(body: MultipartBody) : ByteSource(body) {

    /** Collects the parts of a multipart body separated by [boundary]. */
    class aUx(boundary: String) {
        private val builder = MultipartBody.Builder(boundary)

        /** Sets the multipart type, e.g. [Yj.aUx] (form data). */
        fun AUx(type: MediaType): aUx = apply { builder.setType(type.mediaType) }

        /** Adds the form field [name]=[value]. */
        fun auX(name: String, value: String): aUx = apply { builder.addFormDataPart(name, value) }

        /** Adds the file part [name] named [filename] holding [body]. */
        fun AUx(name: String, filename: String?, body: Ym): aUx =
            apply { builder.addFormDataPart(name, filename, body.toRequestBody()) }

        fun aux(): Yj = Yj(builder.build())
    }

    companion object {
        /** The multipart/form-data type. */
        @JvmField
        val aUx: Yi = Yi.auX(MultipartBody.FORM.toString())!!
    }
}
