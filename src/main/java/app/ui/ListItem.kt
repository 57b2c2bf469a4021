package app.ui

class ListItem(list: List<String>, val numbering: FormatSpec.ListMarker) : ListEntry<List<String>>(list) {
    /**
     * Fornisce il prefisso formattato in rapporto alla tipologia di modello di numerazione
     * definito da [FormatSpec.ListMarker]. Il [Int] in entrata è l'indice della voce
     * nella lista, e quindi è zero based.
     */
    val formatter: (Int) -> String?
        get() = when (numbering) {
            // Index 0 gives "1".
            FormatSpec.ListMarker.NUMBER -> { index -> (index + 1).toString() }
            // Letters wrap after 26, so index 26 gives "a" again.
            FormatSpec.ListMarker.LETTER -> { index -> ('a' + (index % 26)).toString() }
            FormatSpec.ListMarker.MLETTER -> { index -> ('A' + (index % 26)).toString() }
            // Bullets have no text prefix.
            FormatSpec.ListMarker.BULLET -> { _ -> null }
        }
}
