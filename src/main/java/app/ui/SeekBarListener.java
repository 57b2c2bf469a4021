/*
 * Seek bar change listener that also supplies a value TextView and formats progress as text.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

public interface SeekBarListener extends SeekBar.OnSeekBarChangeListener {
    TextView getValueView(SeekBar seekBar);

    String formatProgress(SeekBar seekBar, int i);
}
