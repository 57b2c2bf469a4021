package app.ui;

import com.airbnb.lottie.LottieComposition;

/**
 * Target that a {@link Listener} hands a loaded composition to, together with the slot the
 * listener captured when it was built (see CallTypeStyle).
 */
public interface Animator2 {

    void handleResult(int slot, LottieComposition result);

    /** Receives one loaded composition. */
    interface Listener {
        void apply(LottieComposition result);
    }
}
