/*
 * Runtime-retained annotation holding resource ids: a required positive label id with default
 * negative label and title ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ButtonLabels {
    int negativeLabelRes() default 2131887160;

    int positiveLabelRes();

    int titleRes() default 2131887207;
}
