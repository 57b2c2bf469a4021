/*
 * Base fragment that passes each options-menu creation to a ServiceMenuHelper after the superclass
 * has built the menu.
 */
package app.ui;

import android.view.Menu;
import android.view.MenuInflater;

public abstract class BaseMenuActivity extends AppFragment implements WebServiceListener {
    private final ServiceMenuHelper menuHelper = new ServiceMenuHelper(this);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        this.menuHelper.onMenuCreated(menu, menuInflater);
    }
}
