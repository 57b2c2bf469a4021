/*
 * A CompatHelper singleton whose only override returns a fixed message string.
 */
package app.ui

object NfcPaymentDiagnosisCompat : CompatHelper() {

    override fun getMessage(): String = "compat of NfcPaymentDiagnosisHelper invoked"

}
