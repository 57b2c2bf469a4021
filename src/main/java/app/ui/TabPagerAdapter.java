/*
 * FragmentStatePagerAdapter that takes its page count, titles and fragments from a PageSource, and
 * shows no pages while that source is null. It records the position each fragment was built for,
 * and drops the entry when the pager destroys that fragment. pendingPositions marks which
 * positions getItemPosition should report as POSITION_NONE, so that the pager rebuilds only those
 * pages. Both addPendingPosition and notifyDataSetChanged fill that list before asking the pager
 * to refresh.
 */
package app.ui;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public interface PageSource {
        int getPageCount();
        String getPageTitle2(int position);
        Fragment getPageFragment(int position);
    }

    private PageSource dataSource;
    /**
     * Records the position each fragment from getItem was built for. Entries are removed when the
     * pager destroys the fragment.
     */
    private final HashMap<Fragment, Integer> fragmentPositions = new HashMap<>();
    /**
     * Positions whose pages the pager should rebuild on the next refresh; each match is removed
     * when getItemPosition consumes it.
     */
    private final ArrayList<Integer> pendingPositions = new ArrayList<>();

    public TabPagerAdapter(@NotNull FragmentManager fm) {
        super(fm);
        Preconditions.checkNotNull(fm, "");
    }

    public TabPagerAdapter(@NotNull FragmentManager fm, PageSource pageSource) {
        super(fm);
        Preconditions.checkNotNull(fm, "");
        this.dataSource = pageSource;
    }

    protected final void setDataSource(PageSource source) {
        this.dataSource = source;
    }

    @Override
    public int getCount() {
        return dataSource != null ? dataSource.getPageCount() : 0;
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = dataSource != null ? dataSource.getPageFragment(position) : null;
        if (fragment != null) {
            fragmentPositions.put(fragment, position);
        }
        // getItem must give the pager a fragment, so a blank Fragment is used when the source has
        // none; it is not recorded in fragmentPositions.
        return fragment != null ? fragment : new Fragment();
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        // Keeps fragmentPositions limited to fragments that still exist.
        fragmentPositions.remove(object);
        super.destroyItem(container, position, object);
    }

    /**
     * index counts through the HashMap's iteration order, not page positions; an index past the
     * end gives null.
     */
    @Nullable
    public final Fragment getFragmentAt(int index) {
        Set<Fragment> fragments = fragmentPositions.keySet();
        Preconditions.checkNotNullValue(fragments, "");
        // picks the key at the given iteration index of the map
        List<Fragment> matching = new ArrayList<>();
        int current = 0;
        for (Fragment fragment : fragments) {
            if (current == index) {
                matching.add(fragment);
            }
            current++;
        }
        return (Fragment) CollectionUtils.firstOrNull(matching);
    }

    @Override
    public int getItemPosition(@NotNull Object object) {
        Preconditions.checkNotNull(object, "");
        // A fragment that is not recorded gets the POSITION_NONE value, and that value is then
        // looked up in pendingPositions like any other position.
        Integer position = fragmentPositions.get((Fragment) object);
        if (position == null) {
            position = POSITION_NONE;
        }

        int actualPosition = position;
        // Integer.valueOf makes this List.remove(Object), removing the matching value rather than
        // the element at that index.
        boolean isPending = pendingPositions.remove(Integer.valueOf(actualPosition));
        // With pending [1], the fragment at position 1 returns POSITION_NONE and is rebuilt, while
        // the fragment at position 0 returns POSITION_UNCHANGED.
        return isPending ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return dataSource != null ? dataSource.getPageTitle2(position) : null;
    }

    /**
     * Calls super directly, so only this position is rebuilt instead of every page.
     */
    public final void addPendingPosition(int position) {
        pendingPositions.add(position);
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Marks every current position pending, so the pager recreates every live page.
        CollectionUtils.addAll(
            pendingPositions,
            MathUtils2.range(0, getCount())
        );
        // With 3 pages, pending becomes [0,1,2] during the refresh; it is cleared afterwards so
        // leftover values cannot affect a later refresh.
        super.notifyDataSetChanged();
        pendingPositions.clear();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // Any exception is logged and ignored, so the pager continues with whatever part of
            // the state was restored.
            super.restoreState(state, loader);
        } catch (Exception e) {
            Logger2.logTrace("Unable to completely restore state");
        }
    }
}
