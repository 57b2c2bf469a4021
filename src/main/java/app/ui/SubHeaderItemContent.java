/*
 * Value holder for one sub-header entry, made of a key, an Amount2 value and a Drawable icon. The
 * equals and hashCode methods compare the same three fields and treat nulls as equal to nulls, so
 * equal instances hash alike.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public final class SubHeaderItemContent {
    private Drawable icon;
    private Amount2 value;
    private String key;

    public final Drawable getIcon() {
        return this.icon;
    }

    public final Amount2 getValue() {
        return this.value;
    }

    public final String getKey() {
        return this.key;
    }

    @Override
    public boolean equals(Object o1) {
        boolean result;
        if (this == o1) {
            result = true;
        } else {
            if (o1 instanceof SubHeaderItemContent) {
                SubHeaderItemContent that = (SubHeaderItemContent) o1;
                if (RuntimeChecks.equal((Object) this.key, (Object) that.key) && RuntimeChecks.equal(this.value, that.value) && RuntimeChecks.equal(this.icon, that.icon)) {
                    return true;
                }
            }
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int keyHash = this.key != null ? this.key.hashCode() : 0;
        int valueHash = this.value != null ? this.value.hashCode() : 0;
        int iconHash = this.icon != null ? this.icon.hashCode() : 0;

        // Null fields contribute 0, so all-null gives 0. With hashes 1, 2 and 3 the result is
        // (1×31+2)×31+3 = 1026.
        return (((keyHash * 31) + valueHash) * 31) + iconHash;
    }

    @Override
    public String toString() {
        String keyLabel = this.key;
        Amount2 valueLabel = this.value;
        Drawable iconLabel = this.icon;

        // The printed label is SubHeaderListItemContent, which is worth knowing when searching
        // logs.
        return "SubHeaderListItemContent(key=" + keyLabel + ", value=" + valueLabel + ", icon=" + iconLabel + ")";
    }
}
