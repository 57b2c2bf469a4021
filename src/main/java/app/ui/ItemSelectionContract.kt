/*
 * Provides a helper that shows a sheet of options for an anchor view and reports the picked
 * position back through the contract's onItemSelected. It also has a Rect setter, and a handler
 * that forwards a loaded LottieComposition to a dispatcher under a key.
 */
package app.ui

import android.graphics.Rect
import android.view.View
import com.airbnb.lottie.LottieComposition

interface ItemSelectionContract : SelectionHost.SelectionBase {

    companion object {
        fun showSelectionSheet(
            contract: ItemSelectionContract,
            anchorView: View,
            options: List<SelectionItem>,
        ) {
            // When the anchor's context does not resolve to an activity, no sheet is shown and no
            // selection is reported.
            anchorView.context.findActivity()?.let {
                it.showSheet(
                    SelectionSheet.createSheet(options.toItems()),
                    object : SizeAware {
                        // The picked position is passed on together with the same anchor view, so
                        // the contract can tell which control opened the sheet.
                        override fun setDimension(position: Int) {
                            contract.onItemSelected(anchorView, position)
                        }

                        override fun accept(b: BaseDialog) = SizeAware.Config.validate(this, b)
                    })
            }
        }

        /**
         * All four edges are assigned as given; nothing checks that left is at most right or that
         * top is at most bottom.
         */
        fun setRect(rect: Rect, left: Int, top: Int, right: Int, bottom: Int) {
            rect.left = left
            rect.right = right
            rect.top = top
            rect.bottom = bottom
        }
    }

    /**
     * Holds the dispatcher and key so that each result is routed under the key it was created
     * with.
     */
    class ItemSelectionHandler: EventDispatcher2.Callback {
        private var listener: EventDispatcher2? = null
        private var itemKey: String? = null

        constructor(listener: EventDispatcher2, itemKey: String) {
            this.listener = listener
            this.itemKey = itemKey
        }

        /**
         * Instances built with this constructor must not receive onResult, because listener stays
         * null and the !! throws.
         */
        constructor()

        override fun onResult(result: LottieComposition) {
            listener!!.dispatch(itemKey, result)
        }

    }

}
