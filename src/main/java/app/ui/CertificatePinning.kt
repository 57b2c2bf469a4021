/*
 * Builds pin entries for the host kept by PinStore and writes pin details to the log. createPin
 * runs a host through CertificatePinning2.extractHost and pairs the result with the pin.
 * pinForHost and getPinsSummary both start from PinStore's stored host, so each returns null when
 * no host is stored or no host can be extracted. Both logging methods fill a formatted resource
 * string and pass it to LookupStrings.log.
 */
package app.ui

/** The name under which the pin source calls [CertificatePinning]. */
internal typealias CertPinning = CertificatePinning

internal class CertificatePinning {

    companion object {
        fun pinForHost(pin: String): PinEntry? {
            val host = PinStore.getStoredHost()
            return host?.let { createPin(it, pin) }
        }

        fun createPin(host: String, pin: String): PinEntry? {
            val cleanHost = CertificatePinning2.extractHost(host)
            return cleanHost?.let { PinEntry(it, pin) }
        }

        fun getPinsSummary(): String? {
            return PinStore.getStoredHost()?.let { CertificatePinning2.extractHost(it) }
        }

        fun logPins() {
            LookupStrings.log(
                StringFormatter.forResource(R.string.pin_tag)
                    .put("description", AppResources.getString(R.string.pins_used))
                    .put("pins", formatPins())
                    .build().toString()
            )
        }

        fun logPinChange(hostname: String?, oldValue: String?, newValue: String?) {
            // Null arguments are written as the literal text "null", so the message always has all
            // three fields.
            val str = StringFormatter.forResource(R.string.pin_changed_tag)
                .put("hostname", hostname ?: "null")
                .put("oldValue", oldValue ?: "null")
                .put("newValue", newValue ?: "null")
                .build().toString()

            LookupStrings.log(AppResources.getString(R.string.pinning) + " " + str)
        }

        /**
         * By default a new PinSource is created and its map is loaded on every call.
         */
        private fun formatPins(pins: Map<String, String> = PinSource().loadPinMap()): String {
            // An empty map is logged as the text "null" rather than as an empty string.
            if (pins.isEmpty()) return "null"

            val result = arrayListOf<String>()
            pins.onEach {
                // Each entry becomes one line, so two pins give "hostname : a - pin : x" and
                // "hostname : b - pin : y" joined by a newline.
                listOf("hostname : ${it.key} - pin : ${it.value}").forEach { line ->
                    result.add(line)
                }
            }

            return result.joinToString("\n")
        }
    }
}
