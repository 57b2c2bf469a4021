package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

/**
 * The calendar and clipboard actions of native SPID links; values come from the link's parameters.
 */
object SpidCalendar {

    /** Opens the calendar app on a new event filled from "title", "description", "location", "begin" and "end" (ms). */
    @JvmStatic
    fun addEvent(context: Context, link: SpidLink) {
        val params = link.parameters ?: HashMap()
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, params["title"]?.toString())
            .putExtra(CalendarContract.Events.DESCRIPTION, params["description"]?.toString())
            .putExtra(CalendarContract.Events.EVENT_LOCATION, params["location"]?.toString())
        params["begin"]?.toString()?.toLongOrNull()?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it) }
        params["end"]?.toString()?.toLongOrNull()?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Copies the link's "text" parameter, or else the part of its url after the copy scheme. */
    @JvmStatic
    fun copyToClipboard(context: Context, link: SpidLink) {
        val text = link.parameters?.get("text")?.toString()
            ?: link.url?.substring(LinkType.COPY.scheme.length.coerceAtMost(link.url?.length ?: 0))
            ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
