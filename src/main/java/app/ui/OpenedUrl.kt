package app.ui

/**
 * A page address opened by a [UrlOpener].
 */
interface OpenedUrl
