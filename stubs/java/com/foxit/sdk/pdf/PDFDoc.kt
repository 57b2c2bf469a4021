// Replaces the Foxit PDF SDK's document: opens the file with android.graphics.pdf.PdfRenderer.
package com.foxit.sdk.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.foxit.sdk.common.Library
import com.foxit.sdk.common.PDFException
import java.io.File
import java.io.IOException

class PDFDoc(private val filePath: String?) {
    private var renderer: PdfRenderer? = null

    /** Opens the document; needs an initialised (licensed) library. Passwords are not supported. */
    @Throws(PDFException::class)
    fun load(password: ByteArray?) {
        if (!Library.isInitialized) throw PDFException(PDFException.e_ErrNotLoaded, "The PDF library is not initialised")
        val file = filePath?.let(::File) ?: throw PDFException(PDFException.e_ErrFile, "No file")
        renderer = try {
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        } catch (e: IOException) {
            throw PDFException(PDFException.e_ErrFormat, e.message ?: "Cannot open $filePath")
        } catch (e: SecurityException) {
            throw PDFException(PDFException.e_ErrPassword, e.message ?: "Protected document")
        }
    }

    val pageCount: Int
        get() = renderer?.pageCount ?: 0

    /** Page [index] drawn on white, [width] pixels wide, keeping the page's proportions. */
    @Synchronized
    fun renderPage(index: Int, width: Int): Bitmap {
        val page = checkNotNull(renderer) { "Document not loaded" }.openPage(index)
        try {
            val height = (width.toLong() * page.height / page.width).toInt().coerceAtLeast(1)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            return bitmap
        } finally {
            page.close()
        }
    }

    @Synchronized
    fun close() {
        renderer?.close()
        renderer = null
    }
}
