/*
 * Keeps an in-memory list of analytics events as cards for display: logEvent stamps each event
 * with the current time, merges the shared session values with its own parameters and inserts it
 * at the front of the list.
 */
package app.ui

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Analytics events recorded for the in-app analytics cards screen.
 */
object CardModels {
    /** Session values added to every recorded card. */
    @JvmField
    val cardParams = HashMap<String, String?>()

    /** Recorded cards, newest first. */
    @JvmField
    val cards = ArrayList<AnalyticsCard>()

    @JvmStatic
    fun logEvent(eventName: String, params: Map<String, String>) {
        val date = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        synchronized(cards) {
            // Event params win over session values with the same key, since they are added last.
            cards.add(0, AnalyticsCard(CardType.fromEvent(eventName), date, HashMap(cardParams + params)))
        }
    }

    enum class CardType(val type: String) {
        PAGE("page.display"),
        INTERACTION("interaction");

        companion object {
            /**
             * Unknown event names give a null type rather than failing.
             */
            fun fromEvent(eventName: String): CardType? = values().find { it.type == eventName }
        }
    }

    class AnalyticsCard(val type: CardType?, val date: String, val params: HashMap<String, String?>) : Serializable {
        val detailsText: String
            get() = params.entries.joinToString("\n") { "${it.key} : ${it.value}" }

        val description: String?
            get() = params["page"]
    }
}
