/*
 * Sectioned fragment base that hands menu creation and view-ready events to a ServiceMenuHelper.
 * The superclass runs first, so the helper acts on a built menu and an existing view.
 */
package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public abstract class MenuAwareFragment extends AbstractSectionedFragment implements WebServiceListener {
    private final ServiceMenuHelper menuHelper = new ServiceMenuHelper(this);

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        this.menuHelper.onMenuCreated(menu, menuInflater);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.menuHelper.onViewReady(view, bundle);
    }
}
