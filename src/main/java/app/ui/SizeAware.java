/*
 * Extends TxConsumer with setDimension and nests Config, which holds theme entries, a separator
 * character, a ratio, a limit and prefix and suffix strings, together with static helpers.
 */
package app.ui;

import android.content.res.Resources;
import android.util.TypedValue;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface SizeAware extends TxConsumer {
    void setDimension(int i);

    public final class Config {
        private List<ThemeAttrs.Entry> items;
        private double limit;
        private double ratio;
        private char separator;
        private String suffix;
        private String prefix;

        public static int dpToPx(int dp) {
            Resources resources = Resources.getSystem();
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, scaled by the system display density and
            // truncated: 16 dp at density 2.0 gives 32 px.
            return (int) TypedValue.applyDimension(1, dp, resources.getDisplayMetrics());
        }

        public Config(@NotNull List<ThemeAttrs.Entry> items, char separator, double ratio, double limit, @NotNull String prefix, @NotNull String suffix) {
            this.items = items;
            this.separator = separator;
            this.ratio = ratio;
            this.limit = limit;
            this.prefix = prefix;
            this.suffix = suffix;
        }

        public static int hashOf(char separator, String prefix, String suffix) {
            // Combines the three values with multiplier 31, so items, ratio and limit never affect
            // the hash; prefix and suffix must be non-null.
            return (((Character.hashCode(separator) * 31) + prefix.hashCode()) * 31) + suffix.hashCode();
        }

        /**
         * Leaves every field at its default: null list and strings, zero numbers and the zero
         * character.
         */
        public Config() {
        }

        public List<ThemeAttrs.Entry> getItems() {
            return items;
        }

        public double getLimit() {
            return limit;
        }

        @Override
        public int hashCode() {
            return hashOf(separator, prefix, suffix);
        }

        public static void validate(SizeAware sizeAware, BaseDialog baseDialog) {
            Preconditions.checkNotNull(baseDialog, "");
        }

        public static void bindSize(SizeAware sizeAware, int i) {
        }
    }
}
