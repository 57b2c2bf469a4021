/*
 * Runtime-retained annotation holding resource ids: a required OK label id with default cancel
 * label and message ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DialogLabels {
    int cancelLabelRes() default 2131887211;

    int messageRes() default 2131887162;

    int okLabelRes();
}
