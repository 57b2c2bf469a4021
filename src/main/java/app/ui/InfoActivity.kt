/*
 * Confirmation activity whose navigator is initialized right after the base class has built the
 * screen. Its intent carries an empty first value plus three resource strings in the base bundle.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class InfoActivity : ConfirmActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Navigator.initialize()
    }


    companion object {
        /**
         * The screen can be dismissed with back without choosing an action.
         */
        fun createIntent(context: Context): Intent = Intent(context, InfoActivity::class.java).putExtras(
                ConfirmActivity.createBundle("", Res.getString2(2131888198), Res.getString2(2131888197),
                        Res.getString2(2131887636))
        )
    }
}
