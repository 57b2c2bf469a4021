/*
 * Creates BindableItemView holders from an int and binds objects with their selection state into
 * ItemViewHolders.
 */
package app.ui;

public interface ItemProvider {
    BindableItemView createHolder(int i);

    void bindHolder(Object obj, ItemViewHolder itemViewHolder, SelectableItem selectableItem);
}
