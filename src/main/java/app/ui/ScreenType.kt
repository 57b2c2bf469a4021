/*
 * Lists the screens ScreenActivity can open, each with its fragment class, texts, optional image
 * and an isFinal flag that decides whether a notice is shown first. The strings are resolved once,
 * when the enum class is first initialised, and do not change afterwards.
 */
package app.ui

import com.cic_prod.epasal.R

enum class ScreenType  (
    val fragment:Class<out OptinFragment>,
    val title:String,
    val subtitle:String,
    val mainButtonText:String,
    val image:Int? = null,
    val isFinal:Boolean
){
    /**
     * No image is given, so ScreenActivity passes 0 as the image resource.
     */
    SECURED_CONTACT_INFORMATION(
        fragment = UpdateFragment::class.java,
        title = ResourceStrings.getString2(R.string.re_back_secured_contact_updating_title),
        subtitle = ResourceStrings.getString2(R.string.re_back_secured_contact_updating_subtitle),
        mainButtonText = ResourceStrings.getString2(R.string.re_back_secured_contact_updating_button_1),
        isFinal = false
    ),
    NOT_SIGNED_BAD_CONTRACT(
        fragment = AuthStateHandler::class.java,
        title = ResourceStrings.getString2(R.string.re_back_not_sign_bad_contract_title),
        subtitle = StringFormatter.of(R.string.re_back_not_sign_bad_contract_subtitle).arg("siteName", ResourceStrings.getString2(R.string.title_tabOne)).build().toString(),
        mainButtonText = ResourceStrings.getString2(R.string.re_back_not_sign_bad_contract_button_1),
        isFinal = true
    )
}
