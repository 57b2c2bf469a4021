/*
 * Attachment kinds, each with its media types; IMAGE joins several with semicolons.
 */
package app.ui

import java.io.Serializable

enum class AttachmentType(val `value`: String) : Serializable {
    PDF("application/pdf"), IMAGE("image/bmp;image/jpg;image/jpeg;image/png")
}
