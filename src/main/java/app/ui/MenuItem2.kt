/*
 * A serializable menu entry that can hold nested child entries and a link whose list of analytics
 * entries drives tracking. logAnalytics either sends one fixed event from string resources or
 * rewrites every entry's parameters before sending. menuPlusAnalytics tracks the first entry and
 * passes the second back to the caller.
 */
package app.ui

import android.content.Intent
import com.cic_prod.epasal.R
import java.io.Serializable

data class MenuItem2(
  val title: String? = null,
  val subtitle: String? = null,
  val section: String? = null,
  val image: String? = null,
  val link: SpidLink? = null,
  val type: MenuItemType? = MenuItemType.ENTRY,
  val featureId: String? = null,
  val config: HashMap<String, Any>? = null,
  var menus: List<MenuItem2>? = null
) : Serializable {

  /**
   * Java serialization skips this field, so it is null after deserialization.
   */
  @Transient
  var intent: Intent? = null

  fun logAnalytics(alternate: Boolean) {
    // A url equal to the MORE scheme sends a fixed event, and the link's own analytics are not
    // touched.
    if (link?.url == LinkScheme.MORE.scheme) {
      AnalyticsTracker.trackEventRes(
        R.string.service_gc,
        R.string.label_hamburger_menu_selected,
        R.string.page_universe_account,
        R.string.page_name_mon_compte,
        R.string.fonctionnel_register_login,
        R.string.functionalDomain_growth
      )
      return
    }
    link?.analytics?.let { analytics ->
      analytics.forEach { stack ->
        stack.parameters?.apply {
          // The alternate flag picks which four values overwrite each entry's parameters; the maps
          // are changed in place, so the link keeps these values after the call.
          if (alternate) {
            this["event_action"] = getString(R.string.label_hamburger_menu_selected)
            this["page"] = getString(R.string.page_name_mon_compte)
            this["fonction"] = getString(R.string.fonctionnel_register_login)
            this["domaine_fonctionnel"] = getString(R.string.functionalDomain_growth)
          } else {
            this["event_action"] = getString(R.string.label_menu_universe_account_selected)
            this["page"] = getString(R.string.page_universe_account)
            this["fonction"] = getString(R.string.fonctionnel_details_depot)
            this["domaine_fonctionnel"] = getString(R.string.functionalDomain_financialManagement)
          }
        }
      }
      // Only native links are tracked; for other link kinds the parameters are still rewritten,
      // but nothing is sent.
      if (link?.type == LinkKind.NATIVE) {
        AnalyticsTracker.trackEvents(analytics)
      }
    }
  }

  /**
   * Tracks the interaction described by the first analytics entry of the link,
   * then returns the second entry when it is a "screen" entry with parameters.
   */
  fun menuPlusAnalytics(fallbacks: HashMap<String, String>? = null): AnalyticItem? {
    val analytics = link?.analytics
    // A null or empty analytics list returns null and tracks nothing.
    if (!analytics.isNullOrEmpty()) {
      val first = analytics.first()
      // A missing category, action or label becomes an empty string. Page, fonction and
      // domaine_fonctionnel try the fallbacks map first and then a string resource; for example,
      // with no page key and a fallbacks page of "X", "X" is sent. Null parameters skip tracking
      // but still reach the return.
      first.parameters?.let { parameters ->
        AnalyticsTracker.trackInteraction(
          parameters["event_category"] ?: "",
          parameters["event_action"] ?: "",
          parameters["event_label"] ?: "",
          parameters["page"] ?: fallbacks?.get("page") ?: getString(R.string.page_universe_account),
          parameters["fonction"] ?: fallbacks?.get("fonction") ?: getString(R.string.fonctionnel_details_depot),
          parameters["domaine_fonctionnel"] ?: fallbacks?.get("domaine_fonctionnel") ?: getString(R.string.functionalDomain_financialManagement)
        )
      }
      // A one-entry list yields null, and so does a second entry that is not named "screen" or has
      // null parameters.
      return analytics.getOrNull(1)
        ?.takeIf { it.name == "screen" }
        ?.takeIf { it.parameters != null }
    }
    return null
  }

  /**
   * Any missing step in the lookup, or a value that is not an ArrayList, yields a new empty list.
   */
  fun getNomoFunctionCodes(): ArrayList<String> =
    BottomNavigation.helper.find("ENROLL_PLATFORM_TO_NOMO_AND")?.link?.parameters?.get("functionCodes") as? ArrayList<String>
      ?: arrayListOf()

}
