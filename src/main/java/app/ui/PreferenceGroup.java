/*
 * A mutable holder pairing a title with a list of preference items; the getter returns the stored
 * list itself, so changes to it affect the group.
 */
package app.ui;

import java.util.ArrayList;

public final class PreferenceGroup {
  private ArrayList<PreferenceItem> preferenceItems;
  private String title;

  public ArrayList<PreferenceItem> getPreferenceItems() {
    return preferenceItems;
  }

  public void setPreferenceItems(ArrayList<PreferenceItem> preferenceItems) {
    this.preferenceItems = preferenceItems;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
