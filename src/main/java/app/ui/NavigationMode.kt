/*
 * Lists the three navigation modes a caller can choose: ADD, REPLACE and ROOT.
 */
package app.ui

enum class NavigationMode { ADD, REPLACE, ROOT }
