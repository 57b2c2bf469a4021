/*
 * Lets a fragment read the ThemeId passed under SPID_THEME_EXTRA in its arguments, through the
 * default getSpidTheme. The nested class holds that lookup together with a running sum and count
 * of float samples.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public interface SpidThemeHolder {

    final class ThemeAverager {
        private int count;
        private float total;

        // Accumulates a sample; halves both sums before the counter would overflow.
        public void addSample(float f) {
            float f2 = this.total + f;
            this.total = f2;
            int i = this.count + 1;
            this.count = i;
            // Halving both keeps total divided by count close to the same mean; for example, a sum
            // of 100 over Integer.MAX_VALUE samples becomes 50 over 1073741823.
            if (i == Integer.MAX_VALUE) {
                this.total = f2 / 2.0f;
                this.count = i / 2;
            }
        }

        /**
         * Returns null unless the holder is a Fragment whose arguments hold a ThemeId under
         * SPID_THEME_EXTRA.
         */
        public static ThemeId getThemeArgument(SpidThemeHolder spidThemeHolder) {
            Fragment fragment;
            Bundle arguments;
            Serializable serializable;
            if (spidThemeHolder instanceof Fragment) {
                fragment = (Fragment) spidThemeHolder;
            } else {
                fragment = null;
            }
            if (fragment != null && (arguments = fragment.getArguments()) != null) {
                serializable = arguments.getSerializable("SPID_THEME_EXTRA");
            } else {
                serializable = null;
            }
            if (serializable instanceof ThemeId) {
                return (ThemeId) serializable;
            }
            return null;
        }
    }

    default ThemeId getSpidTheme() {
        return ThemeAverager.getThemeArgument(this);
    }
}
