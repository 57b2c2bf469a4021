/*
 * Onboarding screen that shows one button per language code from a string-array resource. Tapping
 * a button stores that language. If consent is already recorded, the flow proceeds; otherwise it
 * pushes the welcome or terms screen. A label uses the language's short format when the array has
 * more than two entries. Otherwise it uses the long resource string, run through decode when that
 * string starts with the three-character prefix.
 */
package app.ui

import android.os.Bundle
import android.util.Base64
import androidx.fragment.app.Fragment
import app.ui.AppPrefs.Language
import java.nio.charset.StandardCharsets

class LegalDocsActivity : OnboardingFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val codes = resources.getStringArray(2130903041)
        val buttonIds = getConfirmLabelRes()
        codes.forEach { code ->
            Language.fromShortCode(code)?.let { language ->
                val line = if (codes.size > 2) {
                    language.langFormatShort
                } else {
                    val str = resources.getString(language.langFormatLongResId)
                    if (str.startsWith("',\"")) {
                        decode(str.substring(3)).intern()
                    } else str
                }
                addButton(ButtonItem2(buttonIds, line, {
                    showDocument(language)
                }))
            }
        }
    }

    private fun showDocument(language: Language) {
        PrefsHelper.setLanguage(requireContext(), language)
        if (ConsentPrefs().hasConsentRecord()) {
            AccountRepository.proceed(this)
        } else {
            val parent = FragmentUtils.getAppCompatActivity(this)
            // Without an AppCompat activity the tap only changes the stored language.
            if (parent != null) {
                AccountRepository.showFragment(
                    parent,
                    OnboardingFragment.createFragment(pickStartScreen()) as Fragment,
                    addToBackStack = true,
                    animations = FragmentAnimations.standard()
                )
            }
        }
    }

    // Labels are stored as Base64 of the reversed, XOR-masked UTF-8 bytes
    private fun decode(encoded: String): String {
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        val result = ByteArray(bytes.size)
        for (i in bytes.indices) {
            // Index i reads from the end: with 3 bytes, result[0] comes from bytes[2] and
            // result[2] from bytes[0]. Both operands are widened to Int, and toByte keeps only the
            // low 8 bits, so the result equals a byte-wise XOR.
            result[i] = (bytes[bytes.size - i - 1].toInt() xor DECODE_KEY.toInt()).toByte()
        }
        return String(result, StandardCharsets.UTF_8)
    }

    companion object {
        private const val DECODE_KEY: Byte = -89
    }

    private fun pickStartScreen(): AuthType {
        return if (FeatureChecks.isWelcomeFirst()) AuthType.WELCOME else AuthType.TERMS
    }
}
