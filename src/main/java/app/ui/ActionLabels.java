/*
 * Runtime-retained annotation holding Android resource ids: a required button id plus default
 * message and title ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ActionLabels {
    int buttonRes();

    int messageRes() default 2131887147;

    int titleRes() default 2131887193;
}
