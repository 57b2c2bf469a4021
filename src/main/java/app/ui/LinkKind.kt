package app.ui

/**
 * How a link's URL is read: an in-app scheme, a full address, or a path on the bank's server.
 */
enum class LinkKind {
    NATIVE,
    ABSOLUTE,
    RELATIVE
}
