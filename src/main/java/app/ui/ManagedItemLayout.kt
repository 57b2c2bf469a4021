package app.ui

/**
 * A layout holding a SPID sub item that binds its own content; item views leave it alone when they
 * remap their sub items.
 */
interface ManagedItemLayout
