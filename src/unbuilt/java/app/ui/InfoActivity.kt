package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class InfoActivity : ConfirmActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every creation, including recreation.
        Navigator.initialize()
    }


    companion object {
        /**
         * Cancelable, so the screen can be dismissed without choosing an action.
         */
        fun createIntent(context: Context): Intent = Intent(context, InfoActivity::class.java).putExtras(
                ConfirmActivity.createBundle("", getString2(2131888198), getString2(2131888197),
                        getString2(2131887636), cancelable = true)
        )
    }
}
