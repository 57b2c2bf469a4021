/*
 * Annotation retained at run time, so its minimum, maximum and default ints can be read by
 * reflection.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IntRangeAnnotation {
    int minValue();
    int maxValue();
    int defaultValue();
}
