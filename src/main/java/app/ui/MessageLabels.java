/*
 * Runtime-retained annotation with three required resource ids for icon, message and title.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MessageLabels {
    int iconRes();

    int messageRes();

    int titleRes();
}
