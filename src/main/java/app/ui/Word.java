/*
 * A mutable token holding its text, which defaults to empty, and an index.
 */
package app.ui;

import androidx.annotation.NonNull;

public final class Word {

  @NonNull
  public String text = "";
  public int index = 0;
}
