package com.ei.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view whose links go to a listener instead of opening the browser, and whose inline images
 * ("local://" sources) are drawn from the app's drawables.
 */
open class EiTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var urlSpanClickListener: ((String) -> Unit)? = null

    /** Link clicks report their URL to [listener]; with null, links behave as usual. */
    fun setOnUrlSpanClickListener(listener: ((String) -> Unit)?) {
        urlSpanClickListener = listener
        // The text is set again so its links take the listener.
        text = text
    }

    /** Drawable resource shown for an inline image of source [link]; null keeps the image as is. */
    open fun getInlineDrawable(link: String): Int? = null

    override fun setText(text: CharSequence?, type: BufferType) {
        if (text !is Spanned) {
            super.setText(text, type)
            return
        }
        val spannable = SpannableStringBuilder(text)
        for (image in spannable.getSpans(0, spannable.length, ImageSpan::class.java)) {
            val drawableRes = image.source?.let { getInlineDrawable(it) } ?: continue
            replaceSpan(spannable, image, ImageSpan(context, drawableRes))
        }
        val listener = urlSpanClickListener
        if (listener != null) {
            for (link in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
                replaceSpan(spannable, link, object : ClickableSpan() {
                    override fun onClick(widget: View) = listener(link.url)
                })
            }
            movementMethod = LinkMovementMethod.getInstance()
        }
        super.setText(spannable, type)
    }

    private fun replaceSpan(text: SpannableStringBuilder, old: Any, new: Any) {
        val start = text.getSpanStart(old)
        val end = text.getSpanEnd(old)
        val flags = text.getSpanFlags(old)
        text.removeSpan(old)
        text.setSpan(new, start, end, flags)
    }
}
