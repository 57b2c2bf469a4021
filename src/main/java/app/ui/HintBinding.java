/*
 * Runtime-retained annotation holding resource ids: a required summary id with default hint and
 * label ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HintBinding {
    int hintRes() default 2131887212;

    int labelRes() default 2131887143;

    int summaryRes();
}
