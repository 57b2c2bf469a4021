/*
 * Supplies a list of menu entries to a tab pager through an inner page source. The page source
 * counts the entries, builds each entry's fragment from its class name and args, and returns the
 * entry's title. getItem caches the built fragment on the entry so repeat calls reuse it.
 * notifyDataSetChanged clears every cached fragment first, so pages are rebuilt from the current
 * list.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

@Deprecated
public final class PagesAdapter extends TabPagerAdapter {
	
	public PagesAdapter( final FragmentHostActivity3 activity ) {
		super(activity.getSupportFragmentManager() );
		this.activity = activity;
		setDataSource( new PageSource() );
	}
	
	final protected FragmentHostActivity3 activity;
	/**
	 * Indexed by page position; after changing it, call notifyDataSetChanged so stale cached
	 * fragments are dropped.
	 */
	protected final ArrayList<MenuEntry> items = new ArrayList<MenuEntry>();

	public ArrayList<MenuEntry> getItems() {
		return items;
	}

	final class PageSource implements TabPagerAdapter.PageSource {
		private PagesAdapter outer = PagesAdapter.this;

		private PageSource() {}

		@Override
		public int getPageCount () {
			return outer.items.size();
		}

		@Override
		public Fragment getPageFragment( int page ) {
			return Fragment.instantiate( outer.activity,
	                outer.items.get( page ).getClassName(),
	                outer.items.get( page ).getArgs()
	                );
		}

		@Override
		public String getPageTitle2( int page ) {
			return outer.getItems().get( page ).getTitle();
		}

	}

	@Override
	public Fragment getItem( final int position ) {
		MenuEntry entry = items.get( position );
		if ( entry.getFragment() == null ) {
			entry.setFragment( super.getItem( position ) );
		}
		return entry.getFragment();
	}

	@Override
	public void notifyDataSetChanged() {
		for ( MenuEntry entry : getItems() ) {
			entry.setFragment( null );
		}

		super.notifyDataSetChanged();
	}
}
