package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Id Generator
 */
public final class IdGenerator {

    private static final AtomicInteger counter;

    static {
        // Starts at 1, so ids range from 1 to 16777215 and 0 is never returned.
        counter = new AtomicInteger(1);
    }

    // Returns the current id and advances the counter, wrapping back to 1 after 16777215.
    public static int nextId() {
        int next, current;
        do {
            current = counter.get();
            next = current + 1;
            if (next > 16777215) {
                next = 1;
            }
        } while (!counter.compareAndSet(current, next));

        return current;
    }

}
