/*
 * Empty fragment base whose subclasses must handle both list-item and adapter item clicks.
 */
package app.ui;

import android.widget.AdapterView;

public abstract class AbstractItemClickFragment extends AppFragment implements ListItemListener, AdapterView.OnItemClickListener {
}
