/*
 * Runtime-retained annotation holding resource ids: a required subtitle id with default icon and
 * title ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BannerLabels {
    int iconRes() default 2131887190;

    int subtitleRes();

    int titleRes() default 2131887148;
}
