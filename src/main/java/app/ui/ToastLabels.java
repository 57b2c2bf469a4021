package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ToastLabels {
    int buttonRes();

    int subtitleRes() default 2131887200;

    int titleRes() default 2131887154;
}
