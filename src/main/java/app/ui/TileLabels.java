package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TileLabels {
    int hintRes() default 2131887157;

    int messageRes();

    int titleRes() default 2131887172;
}
