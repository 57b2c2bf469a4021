package app.ui

/**
 * The profile menu as its stream delivers it: the menu's sections in display order.
 */
typealias SectionMenu = List<MenuSection>
