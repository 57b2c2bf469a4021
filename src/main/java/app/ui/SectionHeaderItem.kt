package app.ui

import com.cic_prod.epasal.R

/** A small header line above a form section, such as the mandatory-fields note. */
class SectionHeaderItem(title: String) : DetailItem(R.layout.re_molecule_section_header, title)
