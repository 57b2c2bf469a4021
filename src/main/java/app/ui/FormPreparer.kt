/*
 * Adjusts a parsed AppConfig before display. When a MAIN_LINK action exists, it strips actions
 * from confirmation-layout items. When sections are present, it promotes text outputs to title
 * outputs on generic simple items and on the options of list-picker inputs. Both steps mutate the
 * config in place, and a null config is ignored.
 */
package app.ui

import com.cic_prod.epasal.R

object FormPreparer {

    fun prepareForm(item: AppConfig?) {
        item?.let {
            //rimuovi la conferma in conf
            clearConfirmationActions(it)
            //setup liste
            fillListPickerOutputs(it)
        }
    }

    private fun clearConfirmationActions(it: AppConfig) {
        // Without a MAIN_LINK action, confirmation items keep their actions.
        if (it.getAction(SpidAction.ActionType.MAIN_LINK) != null) {
            val confirmationAction =
                it.allSpidItems.filter { item ->
                    item.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation)
                }
            for (spidItem in confirmationAction) {
                // Setting this to null drops every action of the item, not just one.
                spidItem.actions = null
            }
        }
    }

    private fun fillListPickerOutputs(it: AppConfig) {
        // Nothing is filled when sections are null or empty, even if items exist.
        it.sections?.let { sections ->
            if (sections.isNotEmpty()) {
                for (spidItem in it.allSpidItems) {
                    // Only the item's own outputs are handled here. List-picker options are
                    // handled below regardless of layout.
                    if (spidItem.isLayoutEqualsToResource(R.layout.spid_item_generic_simple)) {
                        fillBackgroundValue(
                            spidItem.outputs,
                            R.id.title,
                            R.id.text
                        )
                    }
                    //caso in cui prendi output dal value e nn anche dal titolo. il backgronud viene utilizzato per le select
                    spidItem.inputs?.let { itemInputs ->
                        itemInputs.filter { input ->
                            input.type == SpidInput.InputKind.LISTPICKER
                        }.map { input ->
                            input.inputItems
                        }.filterNotNull().flatMap { inputItems ->
                            inputItems
                        }.forEach { spidItem ->
                            fillBackgroundValue(
                                spidItem.outputs,
                                R.id.title,
                                R.id.text
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges the output at fromId into the output at toId within one list. An absent or empty list
     * does nothing, as does a list with no fromId output.
     */
    private fun fillBackgroundValue(
        cudList: ArrayList<ListOutput>?,
        toId: Int,
        fromId: Int
    ) {
        val toBackground = cudList?.firstOrNull { b -> b.isAtPosition(toId) }
        cudList?.firstOrNull { b -> b.isAtPosition(fromId) }?.let { fromBackground ->
            if (toBackground == null) {
                fromBackground.setAtPosition(toId)
            } else if (toBackground.value.isNullOrBlank()) {
                toBackground.value = fromBackground.value
                cudList.remove(fromBackground)
            }
        }
    }
}
