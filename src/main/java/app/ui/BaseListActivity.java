/*
 * Base for list fragments with click policies. Menu creation and view-ready events go to a
 * ServiceMenuHelper after the superclass has run, so the helper's menu preparation and any pending
 * action are added on top of the inherited behaviour.
 */
package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseListActivity extends AbstractClickPolicyFragment implements WebServiceListener {
    private final ServiceMenuHelper menuHelper = new ServiceMenuHelper(this);
    private ArrayList<SelectableItem> pendingItems = new ArrayList<>();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        this.menuHelper.onMenuCreated(menu, menuInflater);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.menuHelper.onViewReady(view, bundle);
    }
}
