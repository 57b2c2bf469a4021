/*
 * Detail item that inflates the list-header layout with the given title on R.id.root. The title
 * must be non-null, and it is checked after the super call.
 */
package app.ui;

import com.cic_prod.epasal.R;

public final class ListHeaderItem extends DetailItem {
    public ListHeaderItem(String title) {
        super(R.layout.re_molecule_list_header, title, null, null, null, null, null, R.id.root);
        RuntimeChecks.requireNonNull(title, "");
    }
}
