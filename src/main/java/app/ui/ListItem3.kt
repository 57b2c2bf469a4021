/*
 * Models an item of a server-described screen, filled through Gson field names, which the item
 * handlers adjust and the binders read. checkSpidValidity gathers every fault into a report under
 * slash paths such as "/outputs[2]". setUpMappedItems must run before mappedItems is read, and
 * updateValueFrom refreshes an item in place when its screen reloads.
 */
package app.ui

import android.content.Context
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An item of a SPID screen: its layout, the outputs shown at named positions of that layout, its
 * inputs, actions and link, and sub-items placed in named containers of the layout.
 */
open class ListItem3 @JvmOverloads constructor(layoutRes: String? = null) : Serializable, SpidInfo {

    var uuid: String? = null
    var name: String? = null
    var layout: String? = layoutRes
    var outputs: ArrayList<OutputItem>? = null
    var inputs: ArrayList<SpidInput>? = null
    var actions: ArrayList<PositionRule>? = null
    var subActions: ArrayList<PositionRule>? = null
    var link: SpidLink? = null

    /** Content already loaded for this item, opened instead of its link. */
    var nextContent: FormResult? = null
    var subItems: ArrayList<SubItems>? = null
    var chart: ChartModel? = null
    @SerializedName("visible") var isVisible: Boolean = true
    @SerializedName("clickable") var isClickable: Boolean = false
    @SerializedName("drawDivider") var isDrawDivider: Boolean = false
    @SerializedName("selectable") var isSelectable: Boolean = false
    @SerializedName("subSelectableList") var isSubSelectableList: Boolean = false
    var selectionState: Selection? = null
    var template: ItemColor? = null
    var state: ItemColor? = null
    var error: String? = null

    /** Outputs grouped by position, built by [setUpMappedItems]. */
    var mappedItems: HashMap<String, ArrayList<OutputItem>>? = null

    /**
     * A null selectionState on a selectable item is set to UNSELECTED by ItemHandler2.
     */
    enum class Selection { SELECTED, UNSELECTED }

    /**
     * Each colour is a theme attribute resolved against the given context's theme; MaterialColors
     * returns the 0 default when that theme does not define it.
     */
    enum class ItemColor(private val attr: Int) {
        DEFAULT(androidx.appcompat.R.attr.colorPrimary),
        POSITIVE(com.google.android.material.R.attr.colorSecondary),
        NEUTRAL(com.google.android.material.R.attr.colorOnSurface),
        NEGATIVE(androidx.appcompat.R.attr.colorError);

        @ColorInt
        fun getColor(context: Context): Int = MaterialColors.getColor(context, attr, 0)

        /**
         * Null for DEFAULT makes resolveStateOrTemplateColor return null instead of the primary
         * colour when there is no state.
         */
        @ColorInt
        fun getColorIfNotDefault(context: Context): Int? = if (this == DEFAULT) null else getColor(context)
    }

    /** Sub-items shown in the container of the layout named [position]. */
    class SubItems(var position: String? = null, var items: ArrayList<ListItem3>? = null) : Serializable {
        /**
         * 0 when position is null.
         */
        val spidPositionId: Int
            get() = position?.let { ResourceUtils.getIdResource(Res.appContext(), it) } ?: 0
    }

    fun hasError(): Boolean = !error.isNullOrEmpty()

    fun hasOutput(positionRes: Int): Boolean = outputs?.any { it.isAtPosition(positionRes) } == true

    /**
     * Compares entry names: layout "spid_item_menu_simple" matches R.layout.spid_item_menu_simple.
     * A null layout never matches.
     */
    fun isLayoutEqualsToResource(layoutRes: Int): Boolean =
        layout != null && layout == Res.appContext().resources.getResourceEntryName(layoutRes)

    fun isTemplateNullOrDefault(): Boolean = template == null || template == ItemColor.DEFAULT

    /** The state color, or else the template color when it is not the default one. */
    @ColorInt
    fun resolveStateOrTemplateColor(context: Context): Int? =
        state?.getColor(context) ?: template?.getColorIfNotDefault(context)

    /**
     * Visits the groups and their items in order; a null group list or a null item list is
     * skipped.
     */
    fun forEachSubItems(action: (SubItems, ListItem3) -> Unit) {
        subItems?.forEach { group -> group.items?.forEach { action(group, it) } }
    }

    fun forEachSubItemsIndexed(action: (SubItems, ListItem3, Int) -> Unit) {
        subItems?.forEach { group -> group.items?.forEachIndexed { index, item -> action(group, item, index) } }
    }

    /**
     * Outputs without a position go under the empty key. For example, outputs at "title", "title"
     * and "value" give two lists, of sizes 2 and 1. Null outputs leave mappedItems null.
     */
    fun setUpMappedItems() {
        mappedItems = outputs?.groupByTo(HashMap(), { it.position ?: "" }) { it }
            ?.mapValuesTo(HashMap()) { ArrayList(it.value) }
    }

    /** Takes the values, error and inputs of the same item in a refreshed screen. */
    fun updateValueFrom(item: ListItem3) {
        // The refreshed item's list is taken by reference. mappedItems keeps the old grouping
        // until setUpMappedItems runs again.
        outputs = item.outputs
        error = item.error
        // Inputs are matched by name. A local input missing from the refreshed item keeps its
        // value, and inputs that exist only in the refreshed item are not added.
        inputs?.forEach { input ->
            item.inputs?.firstOrNull { it.name == input.name }?.let { input.value = it.value }
        }
    }

    override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
        var valid = true
        if (layout.isNullOrBlank()) {
            report.errors.add(ValidationIssue("Missing item layout", this, path))
            valid = false
        }
        // Each check is called before "&& valid", so every child is checked and reports its issues
        // even after a fault. Once valid is false it stays false.
        outputs?.forEachIndexed { index, output ->
            valid = output.checkSpidValidity(report, "$path/outputs[$index]") && valid
        }
        actions?.forEachIndexed { index, action ->
            valid = action.checkSpidValidity(report, "$path/actions[$index]") && valid
        }
        link?.let { valid = it.checkSpidValidity(report, "$path/link") && valid }
        return valid
    }

    /**
     * A null layout or uuid is stored as an empty string, so the map holds no nulls.
     */
    override fun getProperties(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["layout"] = layout ?: ""
        map["uuid"] = uuid ?: ""
        map["clickable"] = isClickable.toString()
        map["selectable"] = isSelectable.toString()
        return map
    }

    override fun getSpidDescription(): String = "Item: item; Layout: $layout; Uuid: $uuid"
}
