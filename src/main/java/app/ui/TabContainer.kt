/*
 * Models a group of tabs with an optional header section and a link to the form result that
 * contains it. The header section is wrapped on demand into a detail-type FormResult.
 * checkSpidValidity records errors and warnings in a ValidationReport. Two recursive helpers walk
 * the parentSpidResponse chain upward to limit nesting depth and repeated layouts.
 */
package app.ui

import java.io.Serializable

class TabContainer(
    var source: NavItem2? = null,
    var tabViews: ArrayList<TabSelection>? = null,
    var headerSection: Section? = null,
    val type: TabsType = TabsType.DEFAULT,
    title: String? = null,
    layout: String? = null,
    subtitle: String? = null,
    tag: String? = null,
    properties: HashMap<String, String>? = null,
    navigationType: NavigationMode? = null,
    var parentSpidResponse: FormResult? = null
) : ContentItem(title, layout, subtitle, tag, properties, navigationType), Serializable, SpidInfo {

    // Built lazily from the header section the first time it is read.
    var sectionHeaderView: FormResult? = null
        get() {
            // If there is no header section the field stays null and the check runs again on every
            // read.
            if (field == null && headerSection != null)
                field = FormResult(
                    AppConfig(
                        type = AppConfig.ViewType.DETAIL,
                        sections = listOf(headerSection!!).toCollection(ArrayList()),
                        layout = LayoutNames.getDetailDefaultLayout()
                    )
                )
            return field
        }

    override fun getProperties(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["title"] = title ?: ""
        params["layout"] = layout ?: ""
        // A null navigationType is written as the text "null", not as an empty string.
        params["navigation type"] = navigationType.toString()
        return params
    }

    enum class TabsType(value: String) {
        CAROUSEL("CAROUSEL"),
        DEFAULT("")
    }


    override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
        var valid = true

        if (layout == null) {
            report.errors.add(ValidationIssue("Missing view layout", this, path))
            valid = false
        } else {
            if (!LayoutRegistry.isAvailable(layout!!)) {
                report.errors.add(
                    ValidationIssue(
                        "Incorrect view layout, this layout is not available or does not exist in the app.",
                        this,
                        path
                    )
                )
                valid = false
            }
        }

        // A tab with no source at all also counts here. This and the next check only add warnings
        // and leave valid unchanged.
        if (tabViews?.any { it.source?.view == null && it.source?.link == null } == true) {
            report.warnings.add(ValidationIssue("Some Spid tabs don't have a source defined.", this, path))
        }

        if (tabViews?.any { it.source?.view?.hasRefreshOnDisplay() == true } == true) {
            report.warnings.add(
                ValidationIssue(
                    "Some tabs has the refresh on display configuration set, but are embedded in the parent page. Therefore, they will not be reloaded.",
                    this,
                    path
                )
            )
        }

        // Reading sectionHeaderView builds the wrapper as a side effect, so any tabs with a header
        // section must use the embedded layout.
        if (sectionHeaderView != null && layout != LayoutNames.getTabsEmbeddedLayout()) {
            report.errors.add(
                ValidationIssue(
                    "Spid tabs with header section must have the holder_tabs_embedded layout.",
                    this,
                    path
                )
            )
            valid = false
        }

        // The count includes only tab ancestors, so at most two are allowed. For example, a parent
        // chain of tabs then view then tabs counts 2, and 2 + 1 = 3 passes, while a third tab
        // ancestor fails.
        if (getNumberOfParentNestedTabs(parentSpidResponse) + 1 > 3) {
            report.errors.add(ValidationIssue("It is not possible to have more than 3 nested tabs.", this, path))
            valid = false
        }

        // Any single ancestor with the same layout fails. When layout is null, ancestors whose
        // tabs layout is also null match.
        if (getNumberOfParentNestedTabsWithSameLayout(parentSpidResponse, layout) + 1 > 1) {
            report.errors.add(
                ValidationIssue(
                    "It is not possible to have two times the same nested tabs component.",
                    this,
                    path
                )
            )
            valid = false
        }

        // The default tabs layout is only valid when there is no parent response.
        if (layout == LayoutNames.getTabsDefaultLayout() && parentSpidResponse != null) {
            report.errors.add(ValidationIssue("The tabs component must be the root element.", this, path))
            valid = false
        }

        // The header section is validated only when every earlier check passed, so its issues are
        // not reported alongside other errors.
        if (valid && (headerSection?.checkSpidValidity(report, "$path/headerSection") == false))
            valid = false

        return valid
    }

    private fun getNumberOfParentNestedTabs(parent: FormResult?): Int {
        return when {
            // The view case is tested first, so a parent with both view and tabs is not counted.
            // The recursion stops at a null parent or one with neither.
            parent?.view != null -> getNumberOfParentNestedTabs(parent.parentSpidResponse)
            parent?.tabs != null -> getNumberOfParentNestedTabs(parent.parentSpidResponse) + 1
            else -> 0
        }
    }

    private fun getNumberOfParentNestedTabsWithSameLayout(parent: FormResult?, layout: String?): Int {
        return when {
            parent?.view != null -> getNumberOfParentNestedTabsWithSameLayout(parent.parentSpidResponse, layout)
            // A tab ancestor with a different layout is skipped without adding to the count, and
            // the walk continues upward.
            parent?.tabs != null && parent.tabs?.layout != layout -> getNumberOfParentNestedTabsWithSameLayout(
                parent.parentSpidResponse,
                layout
            )

            parent?.tabs != null && parent.tabs?.layout == layout ->
                getNumberOfParentNestedTabsWithSameLayout(parent.parentSpidResponse, layout) + 1

            else -> 0
        }
    }

    override fun getSpidDescription(): String = "Item: tabs;"
}
