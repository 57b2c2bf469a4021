/*
 * Runtime-retained annotation holding resource ids: a required title id with default empty-text
 * and hint ids.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EmptyStateLabels {
    int emptyTextRes() default 2131887209;

    int hintRes() default 2131887153;

    int titleRes();
}
