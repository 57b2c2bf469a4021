/*
 * Associates each numeric bank code with a string resource holding that bank's URL, and resolves
 * the URL text lazily per constant.
 */
package app.ui

enum class BankCode(val code: Int, private val urlRes: Int) {
    /**
     * UNKNOWN (code 0) uses the same URL resource as the code-42 entry.
     */
    UNKNOWN(0, R.string.configure_bank_url_monabanq),
    CREDIT_MUTUEL_11(11, R.string.configure_bank_url_credit_mutuel_11),
    CREDIT_MUTUEL_NORD_EUROPE(17, R.string.configure_bank_url_credit_mutuel_nord_europe),
    CREDIT_MUTUEL_OCEAN(13, R.string.configure_bank_url_credit_mutuel_ocean),
    CREDIT_MUTUEL_MAINE_ANJOU_BASSE_NORMANDIE(14, R.string.configure_bank_url_credit_mutuel_maine_anjou_basse_normandie),
    CREDIT_MUTUEL_ANTILLES_GUYANE(20, R.string.configure_bank_url_credit_mutuel_antilles_guyane),
    MONABANQ(42, R.string.configure_bank_url_monabanq);

    /**
     * Resolved only on first access; later reads return the cached string.
     */
    val url by lazy { urlRes.getString() }
}
