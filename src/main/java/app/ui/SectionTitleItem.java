/*
 * Detail item that inflates the section-title layout with the given title on R.id.root. A null
 * title fails the check after the super call.
 */
package app.ui;

import com.cic_prod.epasal.R;

public final class SectionTitleItem extends DetailItem {
    public SectionTitleItem(String title) {
        super(R.layout.re_molecule_section_title, title, null, null, null, null, null, R.id.root);
        RuntimeChecks.requireNonNull(title, "");
    }
}
