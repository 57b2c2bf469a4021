/*
 * Runtime-retained annotation holding resource ids: a required message id with default button and
 * title ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SheetLabels {
    int buttonRes() default 2131887198;

    int messageRes();

    int titleRes() default 2131887155;
}
