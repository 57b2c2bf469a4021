/*
 * Lists rows through a lazily built PagedListAdapter that is seeded from getItems and refreshed on
 * every resume. Once the activity exists, the list view gets this fragment as its click and
 * long-click listener and the adapter as its scroll listener. A loading view stands in as the
 * list's empty view while the adapter has no rows.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cic_prod.epasal.R;

import java.util.ArrayList;

public abstract class AbstractListFragment extends AppFragment implements WebServiceFileListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ListItemListener {
    private ListView listView;
    private PagedListAdapter listAdapter;
    private View headerView;
    private boolean loadingEnabled = true;
    private View emptyView = null;
    private View loadingView = null;
    private int pageCount = 0;
    private boolean isLoading = false;
    private boolean isRefreshing = false;
    private boolean isDirty = false;

    public ListView getListView() {
        return listView;
    }

    public View createLoadingView() {
        return getActivity().getLayoutInflater().inflate(R.layout.lisa_progressbar, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromBundle(savedInstanceState);
        setHasOptionsMenu(shouldHaveOptionsMenu());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This wiring runs before the super call, so the listeners and the empty view are in place
        // by the time the base class finishes its own setup.
        headerView = getView().findViewById(R.id.header_v);
        if (getListView() instanceof StickyHeaderListView) {
            ((StickyHeaderListView) getListView()).setFragment(this);
        }

        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
        // The adapter doubles as the scroll listener, so getListAdapter builds it here if it does
        // not exist yet.
        getListView().setOnScrollListener(getListAdapter());


        View loadingParent = createLoadingView();
        if (loadingParent != null) {
            // ListView shows its empty view in place of the list while the adapter is empty, so
            // the progress bar shows until rows arrive.
            getListView().setEmptyView(loadingParent);
            // ViewGroup.addView throws when the child already has a parent, so that case is logged
            // at debug level and otherwise ignored.
            try {
                ((ViewGroup) getListView().getParent()).addView(loadingParent);
            } catch (Exception e) {
                Logger2.logDebug("Child list emptyView already has a parent, no need to add it manually.");
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after the adapter is built.
        getListAdapter().refresh();
    }

    public PagedListAdapter getListAdapter() {
        // The adapter is built once, and onItemsLoaded fires only at that moment with the
        // adapter's item list.
        if (listAdapter == null) {
            listAdapter = new PagedListAdapter(getItems(), this);
            onItemsLoaded(listAdapter.getItems());
        }
        return listAdapter;
    }

    public ArrayList<? extends ListItem2> getItems() {
        // Default seed is an empty list; subclasses override this to supply the first rows.
        return new ArrayList<>();
    }


    public Drawable getDividerDrawable() {
        return null;
    }

    protected void onItemsLoaded(ArrayList<ListItem2> items) {
    }
}
