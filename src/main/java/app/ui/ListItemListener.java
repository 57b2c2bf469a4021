package app.ui;

/** Told when the view of a list item has been built, to finish setting it up. */
public interface ListItemListener extends ListItem2.InflateListener {
}
