/*
 * List cell that draws either a saved user (code -5501) or an add-account row (code -5502). bind
 * keeps the callbacks so that the action button can later send a remove request through them.
 * Whether a session was passed decides the add-row label and whether a user row shows its remove
 * button.
 */
package app.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R
import com.e_i.bad.views.BadTextView
import java.nio.charset.StandardCharsets

class SwitchUserCell(context: Context?, val session: AuthRequest?) : BindableItemView(context, R.layout.re_molecule_switch_user_cell) {
    @get:JvmName("getCellRootView")
    val rootView: View = findViewById(R.id.root)
    private val avatarView: ImageView = findViewById(R.id.icon)
    private val titleView: BadTextView = findViewById(R.id.title)
    private var subtitleView: BadTextView? = findViewById(R.id.subtitle)
    private var actionView: ImageView? = findViewById(R.id.action)

    /**
     * isLoginUser is true exactly when a session was given, and the lazy works this out only once.
     */
    private val loginUserLazy = lazy { session != null }

    private var listener: CellCallbacks? = null

    private val isLoginUser: Boolean by loginUserLazy

    override fun bind(
        actions: Item,
        themes: Item?,
        styles: Item?,
        callbacks: ItemViewHolder?,
        listener: CellCallbacks
    ) {
        super.bind(actions, themes, styles, callbacks, listener)
        this.listener = listener
    }

    override fun bindContent(value: Any?, info: Item) {
        // The cast runs before the code check, so a -5502 row also needs a SecurityState value.
        // Any other code binds nothing.
        val data = value as SecurityState
        when (info.code) {
            -5501 -> bindUser(data)
            -5502 -> updateAppearance()
        }
    }

    private fun updateAppearance() {
        subtitleView?.visibility = View.GONE
        actionView?.visibility = View.GONE
        val labelRes = if (isLoginUser) R.string.re_label_use_another_account else R.string.re_label_sign_in_to_another_account
        var label = resources.getString(labelRes)
        var text: CharSequence = label
        // resource strings starting with this marker are stored encoded
        if (label.startsWith("',\"")) {
            label = decodeResourceString(label.substring(3)).intern()
            text = label
            val styledText = resources.getText(labelRes)
            if (styledText is Spanned) {
                val spannable = SpannableString(text)
                TextUtils.copySpansFrom(
                    styledText as SpannedString, 0, label.length, Any::class.java,
                    spannable, 0
                )
                text = spannable
            }
        }
        titleView.text = text
        // One theme color tints both the title and the icon, with peach_primary as the default.
        val tint = ThemeAttributeReader(context).getColor(132, R.color.peach_primary)
        avatarView.setImageDrawable(AccountRepository.getDrawable(context, R.drawable.ic_add))
        titleView.setTextColor(tint)
        avatarView.setColorFilter(tint)
        // Removes any remove action left from an earlier user binding of this cell.
        actionView?.setOnClickListener(null)
    }

    private fun bindUser(user: SecurityState) {
        AccessibilityHelper.announce(this, null, context.getString(R.string.accessibility_announce_saved_user))

        // make subtitle visible and (without a session) action view.
        subtitleView?.visibility = View.VISIBLE
        // With a session the action view is never shown here, so the remove button stays hidden.
        if (!isLoginUser) actionView?.visibility = View.VISIBLE

        // set texts.
        TextViewHelper.applyText(titleView, user.userName)
        titleView.setContentDescriptionUsingText(context.getString(R.string.description_user_id_label))
        @Suppress("SENSELESS_COMPARISON")
        subtitleView.let {
            if (it != null) {
                it.setContentDescriptionLabelForObfuscatedText(context.getString(R.string.description_account_number_label))
                TextViewHelper.applyText(it, Account.obfuscate(user.id))
            }
        }

        // paint colors
        titleView.setTextColor(ContextCompat.getColor(context, R.color.charcoal_text))
        avatarView.setColorFilter(ContextCompat.getColor(context, R.color.charcoal_text))

        // Compares against the first saved user. The list is picked by whether the session needs
        // reinforced login, and a null session picks the non-reinforced list.
        val isLoginIncompleteUser = (LoginRepository.getSavedUsersList(session?.isReinforcedLoginRequired == true).firstOrNull()?.uniqueId == user.uniqueId)

        // Only that first user gets the login_user_cell label; every other user gets an empty one.
        AccountRepository.setContentLabel(
            view = rootView,
            value = if (isLoginIncompleteUser) "login_user_cell" else ""
        )

        avatarView.setImageDrawable(AccountRepository.getDrawable(context, R.drawable.re_ic_profile))

        if (!isLoginUser) {
            actionView?.setImageDrawable(
                AccountRepository.getDrawable(
                    context,
                    if (FeatureChecks.getContractCode() == 7) R.drawable.ic_delete_user else R.drawable.re_ic_close
                )
            )
            actionView?.setOnClickListener {
                dispatchRemove()
            }
        }
    }

    /**
     * Calls the stored callbacks with the current object, the holder and a checked item of code
     * -5503. Nothing happens if bind was never called.
     */
    private fun dispatchRemove() {
        listener?.bindHolder(
            currentObject,
            currentHolder,
            SelectableItem(
                -5503,
                currentObject,
                true
            )
        )
    }

    companion object {

        private const val STRING_KEY: Byte = -89

        // reverses the Base64-decoded bytes and xors them with the key
        private fun decodeResourceString(encoded: String): String {
            // Output byte i comes from input byte size-1-i. For three bytes, output 0 comes from
            // input 2, and each byte is then xored with the key.
            val bytes = Base64.decode(encoded, Base64.DEFAULT)
            val decoded = ByteArray(bytes.size)
            for (i in bytes.indices) {
                decoded[i] = (bytes[bytes.size - i - 1].toInt() xor STRING_KEY.toInt()).toByte()
            }
            return String(decoded, StandardCharsets.UTF_8)
        }

    }
}
