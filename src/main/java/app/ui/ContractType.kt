/*
 * Maps a contract code to the theme resources for the main, login, onboarding, contrast and spid
 * screens; PAR and PRO hold identical theme values.
 */
package app.ui

enum class ContractType(
    val mainTheme: Int,
    val loginTheme: Int,
    val onBoardingTheme: Int,
    val contrastTheme: Int,
    val spidTheme: Int
) {
    PAR(
        2131952573,
        2131952580,
        2131952582,
        2131952574,
        2131952585
    ),
    PRO(
        2131952573,
        2131952580,
        2131952582,
        2131952574,
        2131952585
    ),
    YOUNG(
        2131952578,
        2131952581,
        2131952583,
        2131952575,
        2131952586
    );

    companion object {
        // Unknown codes fall back to PAR
        fun fromCode(code: String): ContractType {
            // Matching is exact and case-sensitive, so "pro" or "YOUNG" yields PAR.
            return when (code) {
                "JEUNE" -> YOUNG
                "PRO" -> PRO
                else -> PAR
            }
        }
    }
}
