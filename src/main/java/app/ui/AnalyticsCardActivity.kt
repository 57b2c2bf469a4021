package app.ui

import android.content.Context
import android.content.Intent
import android.view.Menu
import com.cic_prod.epasal.R
import java.io.Serializable

class AnalyticsCardActivity : SingleFragmentActivity(MenuScreen::class.java, { it.getString(R.string.title_analytics) }) {

  companion object {
    fun newIntent(context: Context, card: CardModels.AnalyticsCard?): Intent = Intent(context, AnalyticsCardActivity::class.java).apply {
      // A null card is stored as a null extra. Readers must use this same key.
      putExtra("EXTRA_ANALYTICS_CARD", card as Serializable?)
    }

  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_close, menu)
    // Returning true is what makes the inflated close menu appear.
    return true
    // Inflate the menu; this adds items to the action bar if it is present.
  }
}
