package app.ui

/**
 * Is an enum that indicates the kind of action and origin flow for coordinates verification
 */
enum class CoordinatesAction(
  val action: String,
  // an origin flow
  val origin: String? = null
) {
  CHECK("check"),

  /**
   * Both update values share one action and differ only by origin. CHECK has a null origin.
   */
  UPDATE_FROM_LOGIN("update-coordinates", "login"),

  UPDATE_FROM_MOBILE_CONFIRMATION("update-coordinates", "mobile-confirmation"),
}
