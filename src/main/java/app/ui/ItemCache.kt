package app.ui

/**
 * The shared source of points of interest that CheckableScreen hands to the radar screens
 * (PoiRadar, SensorFragment); created once by CheckableScreen.ResultForwarder.getInstance().
 */
class ItemCache
