/*
 * Pins a separately bound copy of the current section's row over the top of a vertical
 * RecyclerView. attach wraps the list in a FrameLayout with a header container on top. On scroll,
 * updateSection finds the item for the first visible row and, when it changes, builds a fresh
 * holder through the adapter. Rows of another index then push the header upward. clearSection
 * hides the header when no section applies, such as when row 0 sits unscrolled at the top.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class StickySectionListener extends RecyclerView.OnScrollListener {

    private final RecyclerBaseAdapter adapter;
    /**
     * The list attach registered on; null before attach and after detach, which stops translation
     * and holder creation.
     */
    private RecyclerView recyclerView;
    /**
     * Frame stacked above the list inside the wrapper; it holds the pinned holder's view and is
     * moved and faded as a whole.
     */
    private ViewGroup headerContainer;
    private ItemViewHolder currentSection;
    /**
     * Index of the item now pinned, or -1 for none; swapSection rebuilds only when the new index
     * differs.
     */
    private int currentPosition = -1;

    /**
     * Rejects any layout manager that is not a vertical LinearLayoutManager, though a vertical
     * GridLayoutManager passes as a subclass. The check is skipped when the adapter has no list or
     * no layout manager yet.
     */
    public StickySectionListener(RecyclerBaseAdapter adapter) {
        this.adapter = adapter;
        RecyclerView recyclerView = adapter.getRecyclerView();
        if ((recyclerView != null) && (recyclerView.getLayoutManager() != null)) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL)) {
                throw new IllegalArgumentException("Currently, sticky sections are only supported on vertical linearlayout manager.");
            }
        }
    }

    /**
     * ItemAnimator.isRunning runs the callback at once when idle, or after running animations
     * finish; with no item animator set, scrolling does not update the header.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.isRunning(() -> updateSection());
        }
    }

    /**
     * Moves registration from any previous list and drops the old header first. When
     * ViewUtils.findParentGroup finds a parent, it wraps the list and builds the header container,
     * then shows a header at once if the list is already scrolled.
     */
    public final void attach(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this);
        }
        clearSection();
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            this.recyclerView.addOnScrollListener(this);
        }
        ViewGroup parentGroup = ViewUtils.findParentGroup(this.recyclerView);
        if (parentGroup != null) {
            setupHeaderContainer(parentGroup);
        }
    }

    /**
     * Only unregisters and forgets the list; the wrapper, header view and current section stay in
     * place.
     */
    public final void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
        }
        recyclerView = null;
        AnimUtils.logInfo("StickySectionLayout detached");
    }

    private void setupHeaderContainer(ViewGroup parentView) {
        headerContainer = (ViewGroup) createFrameLayout(parentView.getContext(), recyclerView != null && recyclerView.getLayoutParams() != null ? recyclerView.getLayoutParams().width : 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = 0;
        int height = 0;
        if (recyclerView != null && recyclerView.getLayoutParams() != null) {
            width = recyclerView.getLayoutParams().width;
            height = recyclerView.getLayoutParams().height;
        }
        ViewGroup viewGroup = createFrameLayout(parentView.getContext(), width, height);
        // The wrapper takes the list's place and layout params in the parent.
        int index = parentView.indexOfChild(recyclerView);
        if (recyclerView != null && recyclerView.getLayoutParams() != null) {
            viewGroup.setLayoutParams(recyclerView.getLayoutParams());
        }
        removeFromParent(recyclerView);
        parentView.addView(viewGroup, index);
        // Adding the list first and the header second puts the header on top, as FrameLayout draws
        // later children above earlier ones.
        viewGroup.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(headerContainer);
        updateSection();
    }

    /**
     * An empty adapter returns early and leaves any shown header unchanged; a non-negative index
     * pins that item and -1 clears the header.
     */
    private void updateSection() {
        if (adapter.getItemCount() == 0) {
            return;
        }
        int sectionPosition = findSectionPosition(null);
        if (sectionPosition >= 0) {
            swapSection(sectionPosition);
        } else {
            clearSection();
        }
    }

    /**
     * Restores the alpha that clearSection zeroed when the index changes. The translation is
     * recomputed on every call so the push-up follows scrolling.
     */
    private void swapSection(int newSectionPosition) {
        if (currentPosition != newSectionPosition && headerContainer != null) {
            ViewGroup headerContainer = this.headerContainer;
            if (headerContainer != null) {
                headerContainer.setAlpha(1f);
            }
            currentPosition = newSectionPosition;
            ItemViewHolder newView = createSectionHolder(newSectionPosition);
            AnimUtils.logInfo("swapSection newSectionPosition=" + currentPosition);
            bindSection(newView);
        }
        updateTranslation();
    }

    /**
     * Moves the header up by a child's top minus the header height, capped at 0, for children
     * outside the current section. For example, top 40 and header 56 give -16. The first such child
     * giving a negative offset wins.
     */
    private void updateTranslation() {
        // Bounds the scan to the children present now; getChildAt returns null past the end, which
        // also ends the loop.
        int maxSectionsCheck = recyclerView != null ? recyclerView.getChildCount() : 0;
        int nextTranslation = 0;
        for (int i = 0; i >= 0; i++) {
            View childView = null;
            if (recyclerView != null) {
                childView = recyclerView.getChildAt(i);
            }
            if (childView == null) {
                break;
            }
            Integer childPosition = null;
            if (recyclerView != null) {
                childPosition = recyclerView.getChildAdapterPosition(childView);
            }
            int nextSectionPosition = findSectionPosition(childPosition);
            // Only rows whose item index differs from the pinned one and that start below the
            // list's top can push the header.
            if ((currentPosition != nextSectionPosition) && (childView.getTop() > 0)) {
                nextTranslation = Math.min(childView.getTop() - (headerContainer != null ? headerContainer.getMeasuredHeight() : 0), 0);
                if (nextTranslation < 0) {
                    break;
                }
            }
            if (i == maxSectionsCheck) {
                break;
            }
        }
        if (headerContainer != null) {
            headerContainer.setTranslationY(nextTranslation);
        }
    }

    /**
     * Returns the old holder to normal recycling before replacing it; a null holder, which
     * createSectionHolder returns without a list, leaves currentSection null.
     */
    private void bindSection(ItemViewHolder newSection) {
        ItemViewHolder oldSection = currentSection;
        if (oldSection != null) {
            recycleSection(oldSection);
        }
        currentSection = newSection;
        if (newSection != null) {
            newSection.getContainer().setBackgroundColor(newSection.getContainer().getContext().getColor(com.google.android.material.R.color.design_default_color_background));
            // Keeps RecyclerView from recycling this holder while it is pinned; recycleSection
            // sets it back.
            newSection.setIsRecyclable(false);
            prepareSection(newSection);
            if (!newSection.getContainer().hasOnClickListeners()) {
                newSection.getContainer().setClickable(false);
            }
        }
    }

    /**
     * The view leaves any parent first because ViewGroup.addView throws IllegalStateException for
     * a child that already has one.
     */
    private void prepareSection(ItemViewHolder newSection) {
        removeFromParent(newSection.getContainer());
        addViewSafely(headerContainer, newSection.getContainer());
        if (!newSection.getContainer().hasOnClickListeners() && headerContainer != null) {
            // Consume touches on the sticky header so they don't reach the list below
            headerContainer.setOnTouchListener((v, event) -> {
                return true;
            });
        }
    }

    private void recycleSection(ItemViewHolder sectionView) {
        removeFromParent(sectionView.getContainer());
        sectionView.setIsRecyclable(true);
    }

    /**
     * Does nothing when no section is pinned; resetting currentPosition to -1 makes the next
     * swapSection rebuild.
     */
    private void clearSection() {
        if (currentSection != null) {
            AnimUtils.logInfo("clearSection");
            recycleSection(currentSection);
            if (headerContainer != null) {
                headerContainer.setAlpha(0f);
            }
            currentSection = null;
            currentPosition = -1;
        }
    }

    /**
     * Null or -1 means the first visible row. That returns -1 when the row is position 0 and not
     * above the top: row 0 at y -12 yields its index, at y 0 it yields -1. The item is found with
     * indexOf in getItems(), so equal items resolve to the first match and a missing item gives
     * -1.
     */
    private int findSectionPosition(Integer childPosition) {
        if ((childPosition != null ? childPosition : -1) == -1) {
            LinearLayoutManager layoutManager = getLinearLayoutManager();
            int nextChildPosition = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
            if ((nextChildPosition == 0) && !isSectionScrolledOff(nextChildPosition)) {
                return -1;
            }
            childPosition = nextChildPosition;
        }
        SelectableItem position = adapter.getItem(childPosition);
        if (position == null) {
            return -1;
        }
        ArrayList<SelectableItem> sections = adapter.getItems();
        return sections != null ? sections.indexOf(position) : -1;
    }

    /**
     * A row with no bound holder counts as not scrolled off.
     */
    private boolean isSectionScrolledOff(int position) {
        return (recyclerView != null && recyclerView.findViewHolderForAdapterPosition(position) != null ? recyclerView.findViewHolderForAdapterPosition(position).itemView.getY() : 0f) < 0;
    }

    /**
     * Creates and binds a separate holder rather than reusing the on-screen row, then measures it
     * at the list's exact width with unconstrained height.
     */
    private ItemViewHolder createSectionHolder(int newSectionPosition) {
        ItemViewHolder holder = null;
        if (recyclerView != null) {
            holder = (ItemViewHolder) adapter.createViewHolder(recyclerView, adapter.getItemViewType(newSectionPosition));
            adapter.bindViewHolder(holder, newSectionPosition);
            holder.getContainer().measure(
                    View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED)
            );
        }
        return holder;
    }

    /**
     * Reads the layout manager from the adapter's list, not the attached one; null unless it is a
     * LinearLayoutManager.
     */
    private LinearLayoutManager getLinearLayoutManager() {
        RecyclerView.LayoutManager layoutManager = adapter.getRecyclerView() != null ? adapter.getRecyclerView().getLayoutManager() : null;
        if (layoutManager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) layoutManager;
        }
        return null;
    }

    private FrameLayout createFrameLayout(Context parentView, int width, int height) {
        FrameLayout layout = new FrameLayout(parentView);
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return layout;
    }

    /**
     * A null group adds nothing, and an IllegalStateException from addView is logged and
     * swallowed.
     */
    private void addViewSafely(ViewGroup viewGroup, View view) {
        if (viewGroup != null) {
            try {
                viewGroup.addView(view);
            } catch (IllegalStateException e) {
                AnimUtils.logWarning("The specified child already has a parent! (but parent was removed!)");
            }
        }
    }

    private void removeFromParent(View v) {
        ViewGroup viewGroup = ViewUtils.findParentGroup(v);
        if (viewGroup != null) {
            viewGroup.removeView(v);
        }
    }
}
