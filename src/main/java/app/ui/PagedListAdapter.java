package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter of a list of {@link ListItem2}: each row is the item's own view, built with the list's
 * {@link ListItemListener}. As the list's scroll listener it holds back a {@link #refresh()} asked
 * for while the list moves, and applies it once the list is at rest.
 */
public class PagedListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private final ArrayList<ListItem2> items = new ArrayList<>();
    private final ListItemListener listener;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean refreshPending = false;

    public PagedListAdapter(ArrayList<? extends ListItem2> items, ListItemListener listener) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.listener = listener;
    }

    public ArrayList<ListItem2> getItems() {
        return items;
    }

    /** Redraws the rows now, or once the list stops moving. */
    public void refresh() {
        if (scrollState == SCROLL_STATE_IDLE) {
            refreshPending = false;
            notifyDataSetChanged();
        } else {
            refreshPending = true;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem2 item = items.get(position);
        item.listener = listener;
        return item.inflate(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE && refreshPending) {
            refresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list whose rows all fit on screen cannot be moving: a held-back refresh applies now.
        if (refreshPending && visibleItemCount >= totalItemCount) {
            scrollState = SCROLL_STATE_IDLE;
            refresh();
        }
    }
}
