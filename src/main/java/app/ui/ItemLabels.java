/*
 * Runtime-retained annotation with three required resource ids for description, icon and title.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ItemLabels {
    int descriptionRes();

    int iconRes();

    int titleRes();
}
