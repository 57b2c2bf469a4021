// Replaces the Foxit PDF SDK's document. Android's PdfRenderer has no engine on this host, so this
// stand-in reads the document's pages and their sizes (MediaBox) from the file itself and draws each
// page as a blank sheet of that size.
package com.foxit.sdk.pdf

import android.graphics.Bitmap
import android.graphics.Color
import com.foxit.sdk.common.Library
import com.foxit.sdk.common.PDFException
import java.io.File
import java.io.IOException

class PDFDoc(private val filePath: String?) {
    /** Width and height of each page, in points. */
    private var pages: List<Pair<Float, Float>>? = null

    /** Opens the document; needs an initialised (licensed) library. Passwords are not supported. */
    @Throws(PDFException::class)
    fun load(password: ByteArray?) {
        if (!Library.isInitialized) throw PDFException(PDFException.e_ErrNotLoaded, "The PDF library is not initialised")
        val file = filePath?.let(::File) ?: throw PDFException(PDFException.e_ErrFile, "No file")
        val text = try {
            String(file.readBytes(), Charsets.ISO_8859_1)
        } catch (e: IOException) {
            throw PDFException(PDFException.e_ErrFile, e.message ?: "Cannot open $filePath")
        }
        if (!text.startsWith("%PDF-")) throw PDFException(PDFException.e_ErrFormat, "Not a PDF: $filePath")
        if (text.contains("/Encrypt")) throw PDFException(PDFException.e_ErrPassword, "Protected document")
        val box = Regex("""/MediaBox\s*\[\s*([-\d.]+)\s+([-\d.]+)\s+([-\d.]+)\s+([-\d.]+)\s*]""")
        val page = Regex("""/Type\s*/Page(?![a-zA-Z])""")
        pages = Regex("""obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL).findAll(text).map { it.groupValues[1] }.filter { page.containsMatchIn(it) }.map { obj ->
            box.find(obj)?.destructured?.let { (x0, y0, x1, y1) -> (x1.toFloat() - x0.toFloat()) to (y1.toFloat() - y0.toFloat()) } ?: (612f to 792f)
        }.toList()
    }

    val pageCount: Int
        get() = pages?.size ?: 0

    /** Page [index] as a blank sheet, [width] pixels wide, keeping the page's proportions. */
    @Synchronized
    fun renderPage(index: Int, width: Int): Bitmap {
        val (w, h) = checkNotNull(pages) { "Document not loaded" }[index]
        val bitmap = Bitmap.createBitmap(width, (width * h / w).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        return bitmap
    }

    @Synchronized
    fun close() {
        pages = null
    }
}
