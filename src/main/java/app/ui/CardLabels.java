/*
 * Runtime-retained annotation holding resource ids: a required title id with default description
 * and subtitle ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CardLabels {
    int descriptionRes() default 2131887156;

    int subtitleRes() default 2131887201;

    int titleRes();
}
