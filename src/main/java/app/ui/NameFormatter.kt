package app.ui

import java.util.Locale

/**
 * Static utility for functions regarding names.
 */
object NameFormatter {

    private val namePrefixes = listOf(
        "m",
        "m.",
        "mr",
        "mr.",
        "monsieur",
        "sr",
        "señor",
        "dhr",
        "mijnheer",
        "meneer",
        "heer"
    )

    /**
     * Applies a [transform] function to each element of a [String]
     * delimited by a capture [String].
     *
     * @param captureIn [String] to split
     * @param captureBy [String] to split on and to join with
     * @param transform [Function1] to apply to each element
     * @return concatenated [String]
     */
    private fun transformParts(
        captureIn: String,
        captureBy: String,
        transform: ((String) -> CharSequence)
    ) = captureIn.split(captureBy).joinToString(captureBy) { transform.invoke(it) }

    /**
     * Attempts to apply title-case formatting: every word keeps its first letter
     * and has the rest lowercased, unless it holds a slash between two letters.
     */
    fun titleCase(
        name: CharSequence
    ): String {

        // With formatting disabled, the name is only trimmed.
        if (!FeatureChecks.isNameFormattingEnabled()) {
            return name.trim().toString()
        }

        // The first letter is kept as given, not uppercased: "JEAN dUPONT" gives "Jean dupont".
        // Splitting on single spaces keeps inner double spaces, and trim only strips the ends.
        return name
            .split(" ")
            .map {
                if (it.length == 0 || it.length == 1) {
                    return@map it
                }
                // A token with a slash between two letters, such as "JEAN/PAUL", is returned
                // untouched.
                if (it.contains("(\\p{L})(/)(\\p{L})".toRegex())) {
                    return@map it
                }
                "${it[0]}${it.substring(1, it.length).lowercase(Locale.getDefault())}"
            }.joinToString(" ")
            .trim()
    }

    /**
     * Attempts to apply capitalization formatting to compound tokens.
     */
    fun capitalizeCompound(name: CharSequence): String {

        if (false == FeatureChecks.isNameFormattingEnabled()) {
            return name.trim().toString()
        }

        return name
            .split(" ")
            .joinToString(" ") {
                when {
                    it.length == 0 || it.length == 1 -> it
                    // A slash takes priority over a hyphen: "anne-marie/jo" is split only on "/"
                    // and gives "Anne-marie/Jo".
                    it.contains("[/]".toRegex()) -> transformParts(it, "/") { str -> capitalize(str) }
                    it.contains("[-]".toRegex()) -> transformParts(it, "-") { str -> capitalize(str) }
                    else -> capitalize(it)
                }
            }.trim()
    }

    /**
     * Capitalize the first letter and lowercase the rest of [name].
     * @param name name or name component that should be capitalized
     */
    fun capitalize(name: CharSequence): String {
        // filter empty strings
        return when {
            name.isEmpty() -> ""
            // Unlike titleCase, a single character is uppercased here.
            name.length == 1 -> "${name.first().uppercaseChar()}"
            else -> "${name.first().uppercaseChar()}${name.subSequence(1, name.length).toString().lowercase(Locale.getDefault())}"
        }
    }

    /**
     * Converts a [ByteArray] to hexadecimal with formatting.
     *
     * @param bytes [ByteArray] to convert to hex.
     * @param separatedBy separator put between the bytes; when given, the result is uppercased
     * @return converted [String]
     */
    fun bytesToHex(bytes: ByteArray, separatedBy: String?): String {
        val hex = toHex(bytes)
        return when {
            // A null or empty separator returns the toHex output as it is. Otherwise the output is
            // cut every two characters, so "0aff" with ":" gives "0A:FF".
            separatedBy.isNullOrEmpty() -> hex
            else -> hex.chunked(2)
                .joinToString(separatedBy)
                .uppercase(Locale.getDefault())
        }
    }

    /** Lowercase hexadecimal digits of [bytes], two per byte. */
    private fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
