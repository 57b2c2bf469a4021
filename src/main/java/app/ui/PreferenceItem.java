package app.ui;

import java.io.Serializable;

/**
 * One notification preference of the server's preference list: a function the user can switch on
 * or off, and whether its tutorial has been seen.
 */
public final class PreferenceItem implements Serializable {
  private String title;
  private String description;
  private String functionCode;
  private boolean isEnabled;
  private boolean hasSeenTuto;

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getFunctionCode() {
    return functionCode;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public boolean hasSeenTuto() {
    return hasSeenTuto;
  }
}
