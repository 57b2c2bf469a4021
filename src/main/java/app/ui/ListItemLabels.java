/*
 * Runtime-retained annotation holding resource ids: a required title id with default icon and
 * message ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ListItemLabels {
    int iconRes() default 2131887167;

    int messageRes() default 2131887217;

    int titleRes();
}
