/*
 * Runtime-retained annotation holding resource ids: a required hint id with default subtitle and
 * title ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FieldLabels {
    int hintRes();

    int subtitleRes() default 2131887145;

    int titleRes() default 2131887180;
}
