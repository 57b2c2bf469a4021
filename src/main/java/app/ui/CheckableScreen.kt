package app.ui

import android.app.Activity
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieComposition
import java.util.Collections

/**
 * Implement this if the Screen is checkable.
 */
interface CheckableScreen {
    /**
     * Forwards a result to an [EventDispatcher2] under a screen key.
     */
    class ResultForwarder : EventDispatcher2.Callback {

        private var screenKey: String? = null
        private var screenEventDispatcher: EventDispatcher2? = null

        constructor()
        /**
         * onResult dereferences the dispatcher with `!!`. Only an instance built with this
         * constructor can forward a result; the no-arg one throws.
         */
        constructor(dispatcher: EventDispatcher2, screenKey: String) {
            screenEventDispatcher = dispatcher
            this.screenKey = screenKey
        }

        /**
         * Forward the result to the dispatcher under the screen key.
         */
        override fun onResult(result: LottieComposition) {
            screenEventDispatcher!!.dispatch(screenKey, result)
        }


        companion object {
            /**
             * Shows an error dialog when [act] is an [AppCompatActivity].
             */
            fun showErrorDialog(checkableScreen: CheckableScreen, act: Activity) {

                (act as? AppCompatActivity)?.let {
                    // Does nothing when act is not an AppCompatActivity.
                    AccountRepository.showDialog(
                        it,
                        DialogFactory.create(
                            Res.getString(R.string.mainscreens_titlequestion_alert),
                            activity = act,
                            Res.getString(R.string.dialog_biometric_error_content)
                        )
                    )
                }
            }

            private var copie: ArrayList<PointOfInterest>? = null
            private var itemService: ItemCache? = null
            private var items: ArrayList<PointOfInterest>? = null
            /**
             * Sorts a copy in descending order, and items itself keeps its order. While items is
             * null, the last copy is returned, which starts as null.
             */
            fun getSortedItems(): ArrayList<PointOfInterest>? {
                if (items != null) {
                    copie = ArrayList(items)
                    Collections.sort(copie, Collections.reverseOrder())
                }
                return copie
            }

            /**
             * Created on the first call and reused afterwards.
             */
            fun getInstance(): ItemCache {
                if (itemService == null) {
                    itemService = ItemCache()
                }
                return itemService as ItemCache
            }

            /**
             * Formats an approximate count.
             *
             * @param count Count of items.
             * @param pt Suffix for counts below 1000.
             * @param en Suffix for counts of 1000 and more.
             * @param cs Decimal separator.
             * @param lt Text shown for counts below 100.
             * @param approx Approximate label.
             *
             * @return Formatted range text.
             */
            fun formatRange(
                count: Int, pt: String, en: String, cs: String, lt: String, approx: String
            ): String {
                val summary = StringBuilder()
                // Examples: 99 gives "< lt". 437 gives "approx 425pt", rounded down to a multiple
                // of 25. 12345 gives 123 / 10 = "approx 12.3en". The final replace swaps every "."
                // in the whole string for cs, suffixes included.
                if (count < 100) {
                    summary.append("< ").append(lt)
                } else if (count < 1000) {
                    summary.append(approx).append(" ").append((count / 25) * 25).append(pt)
                } else {
                    summary.append(approx).append(" ").append((count / 100).toFloat() / 10).append(en)
                }
                return summary.toString().replace(".", cs)
            }
        }
    }


}
