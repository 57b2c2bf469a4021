/*
 * Fragment base that records its host activity's title when attached and rebuilds the options menu
 * from a resource chosen by usesCustomMenu. A ServiceMenuHelper then prepares the result.
 */
package app.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;

import com.cic_prod.epasal.R;

public abstract class BaseTitledFragment extends OptionalFragment {
    private final ServiceMenuHelper menuHelper = new ServiceMenuHelper(this);
    private String title;

    public int getDefaultMenuRes() {
        return R.menu.menu_default;
    }

    public Integer getOptionsMenuRes() {
        return Integer.valueOf(R.menu.menu_optionless);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.title = getHostActivity().getTitle().toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first means only this fragment's items remain. A null getOptionsMenuRes leaves
        // the menu empty when the helper prepares it.
        menu.clear();
        if (usesCustomMenu()) {
            menuInflater.inflate(getDefaultMenuRes(), menu);
        } else if (getOptionsMenuRes() != null) {
            menuInflater.inflate(getOptionsMenuRes().intValue(), menu);
        }
        this.menuHelper.onMenuCreated(menu, menuInflater);
    }
}
