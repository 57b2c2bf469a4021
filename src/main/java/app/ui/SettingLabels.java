/*
 * Runtime-retained annotation holding resource ids: a required subtitle id with default summary
 * and title ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SettingLabels {
    int subtitleRes();

    int summaryRes() default 2131887143;

    int titleRes() default 2131887174;
}
