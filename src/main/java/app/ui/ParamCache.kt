package app.ui

/**
 * Marks a holder of screen parameters: when an activity's state is saved, every field of such a
 * holder is saved through its getter and restored through its setter (see [ServiceCallController]).
 */
interface ParamCache
