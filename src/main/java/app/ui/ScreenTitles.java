/*
 * Runtime-retained annotation holding resource ids: a required subtitle id with default and normal
 * title ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ScreenTitles {
    int defaultTitleRes() default 2131889523;

    int subtitleRes();

    int titleRes() default 2131889524;
}
