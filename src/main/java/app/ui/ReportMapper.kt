package app.ui

/**
 * Shows a SPID [ValidationReport] as a SPID screen: one section for the errors and one for the
 * warnings, each issue as an item with its message, the path of the element and its description.
 */
object ReportMapper {
    private const val ITEM_LAYOUT = "spid_item_detail_information"
    private const val HEADER_LAYOUT = "spid_item_generic_section_header"

    @JvmStatic
    fun asResponse(report: ValidationReport): AppConfig = AppConfig(
        sections = arrayListOf(
            section("Errors", report.errors),
            section("Warnings", report.warnings),
        ),
        title = "SPID validation",
    )

    private fun section(title: String, issues: List<ValidationIssue>) = Section(
        items = ArrayList(issues.map { issue ->
            item(ITEM_LAYOUT, "title" to issue.message, "subtitle" to issue.path, "description" to issue.description)
        }),
        sectionHeaderItem = item(HEADER_LAYOUT, "title" to "$title (${issues.size})"),
    )

    private fun item(layout: String, vararg texts: Pair<String, String?>): SpidItem = ListItem3(layout).apply {
        outputs = ArrayList(texts.filter { it.second != null }.map { (position, text) ->
            OutputItem(OutputItem.OutputType.LABEL, text, position)
        })
    }
}
