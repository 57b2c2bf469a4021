package app.ui

/**
 * A screen that shows SPID content; [SpidResponseHolder] screens read it from their arguments.
 */
interface SpidHost
