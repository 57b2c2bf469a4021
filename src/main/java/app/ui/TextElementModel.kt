package app.ui

import com.cic_prod.epasal.R

/** A form row showing a text only. */
class TextElementModel(text: String) : DetailItem(R.layout.re_molecule_text_element, text = text)
