/*
 * A two-line key and value row built on a properties layout, with the key as title and the value
 * as subtitle.
 */
package app.ui;

public final class PropertyItem extends ListItem2 {
  public PropertyItem(String key, String title) {
    super(com.cic_prod.epasal.R.layout.spid_debug_properties);
    setTitle(key);
    setSubtitle(title);
  }

  @Override
  public void setSubtitle(CharSequence subtitle) {
    // Null becomes empty text, so a missing value shows as a blank subtitle.
    if (subtitle == null) {
      subtitle = "";
    }
    super.setSubtitle(subtitle);
  }

  @Override
  public int getTitleId() {
    return androidx.loader.R.id.title;
  }

  @Override
  public int getSubtitleId() {
    return androidx.loader.R.id.text;
  }
}
