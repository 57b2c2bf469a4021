package app.ui

import java.io.Serializable

/**
 * An action of a SPID screen or item: a titled link with a hint, an icon and the role it plays
 * ([type]: submit, cancel, menu link...).
 */
open class SpidAction @JvmOverloads constructor(
    var link: SpidLink? = null,
    var title: String? = null,
    var hint: String? = null,
    var type: ActionType? = null,
) : Serializable, SpidInfo {

    var icon: String? = null

    /** The icon name when the icon is a local one ("local://name"), otherwise null. */
    val localIcon: String?
        get() = icon?.takeIf { it.startsWith(LOCAL_PREFIX) }?.removePrefix(LOCAL_PREFIX)

    enum class ActionType {
        LINK, MAIN_LINK, SUBMIT, SUBMIT_FINAL, SUBMIT_HINT, CANCEL, SELECTABLE_SUBMIT, DYNAMIC_MANUAL
    }

    override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
        var valid = true
        if (type == null) {
            report.errors.add(ValidationIssue("Missing or invalid action type", this, path))
            valid = false
        }
        link?.let { valid = it.checkSpidValidity(report, "$path/link") && valid }
        return valid
    }

    override fun getProperties(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["title"] = title ?: ""
        map["hint"] = hint ?: ""
        map["type"] = type.toString()
        map["icon"] = icon ?: ""
        return map
    }

    override fun getSpidDescription(): String = "Item: action; Type: $type; Title: $title; Link: $link"

    private companion object {
        const val LOCAL_PREFIX = "local://"
    }
}
