/*
 * Holds two fixed, lazily built handler lists, one for widgets and one for spinners. It applies
 * them to a view and its list item. It also lets each config item set up its mapped items.
 */
package app.ui

import android.view.View

/**
 * Order matters only in that handlers run in this sequence on the same view.
 */
private val widgetHandlers by lazy {
    arrayListOf(
        ChartCardBinder(),
        ButtonCardBinder(),
        WidgetBinder1(),
        WidgetBinder2(),
        RichSummaryItemBinder(),
        KeyValueItemBinder(),
        SimpleListPickerBinder(),
        TextFlowBinder(),
        RiskScaleBinder(),
        WidgetBinder3(),
        WidgetBinder4(),
        WidgetBinder5(),
        WidgetBinder6(),
        WidgetBinder7(),
        WidgetBinder8(),
        WidgetBinder9()
    )
}

private val spinnerHandlers by lazy {
    arrayListOf(
        GenericTableBinder(),
        SpinnerBinder1()
    )
}

/**
 * Calls setUpMappedItems on every top-level item; it returns nothing.
 */
fun prepareMappedItems(appConfig: AppConfig) {
    for (item in appConfig.allSpidItems) {
        item.setUpMappedItems()
    }
}

fun applyWidgetMappings(
    listItem: ListItem3?,
    view: View
) {
    // All handlers are applied with no early stop. A null listItem is passed through unchanged.
    for (handler in widgetHandlers) {
        handler.applyTo(
            view,
            listItem
        )
    }
}

fun applySpinnerMappings(
    listItem: ListItem3?,
    view: View
) {
    for (handler in spinnerHandlers) {
        handler.applyTo(
            view,
            listItem
        )
    }
}
