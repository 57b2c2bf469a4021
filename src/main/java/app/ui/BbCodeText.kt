/*
 * Turns BBCode text into a styled text view. BbCodeParser splits the string into plain text and
 * tagged ranges, bbStyle maps each range to an Android span, and bbColor resolves colour values.
 * Ranges that are empty or run past the text are skipped. A BBCode link replaces any link Linkify
 * put on the same range. Tags that give no span, such as images or colours that cannot be read,
 * leave their text plain.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.text.util.Linkify
import androidx.core.text.util.LinkifyCompat
import com.ei.views.EiTextView

/**
 * A text view showing this BBCode text with its tags turned into styles; with [linkify], bare web
 * addresses become links too.
 */
fun String.createLinkedTextView(context: Context, linkify: Boolean): EiTextView {
    val parser = BbCodeParser(this)
    val text = SpannableStringBuilder(parser.text)
    // Linkify drops the links already set, so it runs before the BBCode links, which replace its own.
    if (linkify) LinkifyCompat.addLinks(text, Linkify.WEB_URLS)
    for (span in parser.spans) {
        // Skips empty or reversed ranges and those ending past the text, since setSpan throws on
        // them.
        if (span.end <= span.start || span.end > text.length) continue
        bbStyle(context, span, text)?.let {
            // Drops every URLSpan overlapping the range, such as one set by Linkify, so only the
            // BBCode link stays there.
            if (it is URLSpan) text.getSpans(span.start, span.end, URLSpan::class.java).forEach(text::removeSpan)
            text.setSpan(it, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return EiTextView(context).apply { setText(text) }
}

private fun bbStyle(context: Context, span: BbCodeParser.BbSpan, text: CharSequence): Any? = when (span.type) {
    BbCodeParser.TagType.BOLD, BbCodeParser.TagType.STRONG -> StyleSpan(Typeface.BOLD)
    BbCodeParser.TagType.ITALICIZED, BbCodeParser.TagType.EMPHASIS -> StyleSpan(Typeface.ITALIC)
    BbCodeParser.TagType.UNDERLINED -> UnderlineSpan()
    BbCodeParser.TagType.SMALL -> RelativeSizeSpan(0.85f)
    BbCodeParser.TagType.ALERT -> ForegroundColorSpan(ListItem3.ItemColor.NEGATIVE.getColor(context))
    BbCodeParser.TagType.BULLET -> BulletSpan()
    // A url tag with no value or an empty value uses the text it wraps as the address.
    BbCodeParser.TagType.URL -> URLSpan(span.value?.ifEmpty { null } ?: text.subSequence(span.start, span.end).toString())
    BbCodeParser.TagType.COLOR -> bbColor(context, span.value)?.let { ForegroundColorSpan(it) }
    BbCodeParser.TagType.IMAGE -> null
}

/** A named text colour (Positive, Negative, Primary...) from the theme, or a colour such as "#RRGGBB". */
private fun bbColor(context: Context, value: String?): Int? {
    value ?: return null
    // Compares the value with each TextColor's color string, ignoring case.
    return when (BbCodeParser.TextColor.values().firstOrNull { it.color.equals(value, ignoreCase = true) }) {
        BbCodeParser.TextColor.POSITIVE -> ListItem3.ItemColor.POSITIVE.getColor(context)
        BbCodeParser.TextColor.NEGATIVE -> ListItem3.ItemColor.NEGATIVE.getColor(context)
        BbCodeParser.TextColor.PRIMARY -> ListItem3.ItemColor.DEFAULT.getColor(context)
        BbCodeParser.TextColor.DARK -> Color.BLACK
        BbCodeParser.TextColor.LIGHT -> Color.WHITE
        // A value that names no theme colour is read as a colour string; one that parseColor
        // rejects gives null, so no colour span is set.
        null -> try { Color.parseColor(value) } catch (e: IllegalArgumentException) { null }
    }
}
