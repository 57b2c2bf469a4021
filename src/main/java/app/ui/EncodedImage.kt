/*
 * Serializable holder of image bytes, a name and a media type, which toRequestParameter turns into
 * a named RequestParameter. The String constructor decodes Base64 text into the byte array and
 * names the image with a random UUID.
 */
package app.ui

import android.util.Base64
import java.io.Serializable
import java.util.UUID

class EncodedImage(
    val base64ImageData: ByteArray?,
    private val imageName: String?,
    val mediaType: Yi? = FileStorage.DEFAULT_MEDIA_TYPE,
) : Serializable {

    constructor(base64: String) : this(
        base64ImageData = Base64.decode(base64, Base64.DEFAULT),
        imageName = UUID.randomUUID().toString()
    )

    fun toRequestParameter(name: String): RequestParameter =
        RequestParameter(name, mediaType, base64ImageData, imageName)
}
