/*
 * RecyclerView adapter that keeps two lists beside the base adapter's items: the items that
 * implement Checkable, and the subset that is checked. At most one checkable item with code -5800
 * serves as the select-all item. setItems rebuilds this state from scratch, while addItems and
 * addItem extend it; each brings the selection up to date before passing the items to the base
 * adapter. toggleItem and setAllChecked change check states, keep the selected list in step and
 * redraw the list.
 */
package app.ui;

import android.widget.Checkable;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class CheckableItemAdapter extends RecyclerBaseAdapter {
    /**
     * The first checkable item with code -5800 found by validateItems; null when there is none.
     */
    private SelectableItem selectAllItem;
    /**
     * setAllChecked fills this with every checked item except the select-all one, and
     * getSelectedCount reports its size.
     */
    private ArrayList<SelectableItem> selectedItems = new ArrayList();
    private ArrayList<SelectableItem> checkableItems = new ArrayList();

    @Override
    public void setItems(@NotNull ArrayList<SelectableItem> items, boolean reset) {
        Preconditions.checkNotNull(items, "");
        // All state is reset first, so items from an earlier list cannot stay selected or be taken
        // as the select-all item.
        this.selectedItems = new ArrayList();
        this.checkableItems = new ArrayList();
        this.selectAllItem = (SelectableItem)null;
        List<SelectableItem> checkables = new ArrayList<>();

        for (SelectableItem item : items) {
            if (item instanceof Checkable) {
                checkables.add(item);
            }
        }

        this.checkableItems.addAll(checkables);
        // Must run before syncSelection, because syncSelection reads selectAllItem to decide
        // whether everything should be checked.
        this.validateItems();
        // If the select-all item arrives checked, every checkable item is checked; otherwise each
        // item's own state is copied into selectedItems.
        this.syncSelection(this.checkableItems);
        super.setItems(items, reset);
    }

    @Override
    public void addItems(@NotNull ArrayList<SelectableItem> items) {
        Preconditions.checkNotNull(items, "");
        List<SelectableItem> checkables = new ArrayList<>();

        for (SelectableItem item : items) {
            if (item instanceof Checkable) {
                checkables.add(item);
            }
        }

        // validateItems walks the whole list again; the select-all item stored earlier passes
        // because of the identity check.
        this.checkableItems.addAll(checkables);
        this.validateItems();
        // Only the new items are synced, unless select-all is checked, in which case
        // setAllChecked(true) checks old and new items alike.
        this.syncSelection(checkables);
        super.addItems(items);
    }

    @Override
    public void addItem(@NotNull SelectableItem item) {
        Preconditions.checkNotNull(item, "");
        // This path skips validateItems, so an item with code -5800 added here is not taken as the
        // select-all item.
        if (item instanceof Checkable) {
            this.checkableItems.add(item);
            this.updateSelection(item);
        }

        super.addItem(item);
    }

    @Override
    public void clearItems() {
        this.checkableItems.clear();
        this.selectedItems.clear();
        this.selectAllItem = (SelectableItem)null;
        super.clearItems();
    }

    /**
     * The second branch fires for any further item with code -5800: with [A(-5800), B(-5800)], A
     * is stored and B throws IllegalArgumentException.
     */
    private final void validateItems() {
        for (SelectableItem item : this.checkableItems) {
            if (item.getCode() == -5800 && this.selectAllItem == null) {
                this.selectAllItem = item;
            } else if ((item.getCode() != -5800 ? 1 : 0) == 0 && item != this.selectAllItem) {
                String message = "The list can contain only one item with viewType VIEW_TYPE_SELECT_ALL.".toString();
                throw new IllegalArgumentException(message);
            }

            if (!(item instanceof Checkable)) {
                String message = "RecyclerItems in your checkable list need to implement Checkable.".toString();
                throw new IllegalArgumentException(message);
            }
        }
    }

    private final void syncSelection(List<? extends SelectableItem> items) {
        if (this.isSelectAllChecked()) {
            this.setAllChecked(true);
        } else {
            for (SelectableItem item : items) {
                this.updateSelection(item);
            }

            this.updateSelectAllState(true);
        }
    }

    /**
     * Adds a checked item and removes an unchecked one; an item that is not Checkable counts as
     * unchecked and is removed.
     */
    private final void updateSelection(SelectableItem item) {
        Checkable checkable = item instanceof Checkable ? (Checkable)item : null;
        boolean isChecked = checkable != null ? checkable.isChecked() : false;
        if (isChecked) {
            this.selectedItems.add(item);
        } else {
            this.selectedItems.remove(item);
        }
    }

    /**
     * Items that are not Checkable are ignored; position must be the item's adapter position,
     * because it is used to redraw that row.
     */
    public final void toggleItem(@NotNull SelectableItem item, int position) {
        Preconditions.checkNotNull(item, "");
        Checkable checkable = item instanceof Checkable ? (Checkable)item : null;
        if (checkable != null) {
            checkable.toggle();
            this.updateSelection(item);
            // With a select-all item the whole list is redrawn; otherwise only the toggled row is.
            if (this.hasSelectAll()) {
                this.updateSelectAllState(checkable.isChecked());
                this.notifyDataSetChanged();
            } else {
                this.notifyItemChanged(position);
            }

        }
    }

    /**
     * Example: a select-all item plus three others; true checks all four and gives a count of 3,
     * while false unchecks all four and gives 0.
     */
    public final void setAllChecked(boolean isChecked) {
        this.selectedItems.clear();

        for (SelectableItem item : this.checkableItems) {
            Checkable checkable = item instanceof Checkable ? (Checkable)item : null;
            if (checkable != null) {
                checkable.setChecked(isChecked);
            }

            if (isChecked && item.getCode() != -5800) {
                this.selectedItems.add(item);
            }
        }

        this.notifyDataSetChanged();
    }

    private final void updateSelectAllState(boolean isChecked) {
        if (this.hasSelectAll()) {
            Checkable selectAll = this.selectAllItem instanceof Checkable ? (Checkable)this.selectAllItem : null;
            if (selectAll != null && selectAll.isChecked() == isChecked) {
                // the counts are evaluated but not used
                this.checkableItems.size();
                this.getSelectedCount();
            }
        }

    }

    /**
     * Gives false when there is no select-all item or it is not Checkable.
     */
    private final boolean isSelectAllChecked() {
        boolean checked = false;
        if (this.hasSelectAll()) {
            Checkable selectAll = this.selectAllItem instanceof Checkable ? (Checkable)this.selectAllItem : null;
            if (selectAll != null) {
                checked = selectAll.isChecked();
            }

            return checked;
        } else {
            return checked;
        }
    }

    private final boolean hasSelectAll() {
        return this.selectAllItem != null;
    }

    public final int getSelectedCount() {
        return this.selectedItems.size();
    }

    public CheckableItemAdapter(ItemProvider provider) {
        super(provider);
        Preconditions.checkNotNull(provider, "");
    }
}
