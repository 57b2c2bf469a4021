/*
 * Runtime-retained annotation holding resource ids: required button and title ids with a default
 * message id.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PromptLabels {
    int buttonRes();

    int messageRes() default 2131887146;

    int titleRes();
}
