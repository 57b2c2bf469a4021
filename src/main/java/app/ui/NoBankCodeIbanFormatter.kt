/*
 * Formats a normalized value as three space-separated slices, and returns the input unchanged when
 * it has fewer than 21 normalized characters. For example, 21 characters give groups of 5, 6 and
 * 2.
 */
package app.ui

class NoBankCodeIbanFormatter() :
        CodeFormatter() {

    override fun formatGroupedFields(value: String): String {
        val parts = StringNormalizer.normalize(value)

        if(parts.length < 21)
            return value

        // characters 5-10, 13-19 and 19-21 of the cleaned value, separated by spaces
        val part2 = parts.substring(5, 5 + 5)
        val part3 = parts.substring(5 + 8, 5 + 8 + 6)
        val part4 = parts.substring(5 + 8 + 6, 5 + 8 + 6 + 2)

        return "$part2 $part3 $part4"
    }
}
