package app.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/**
 * Target that small result callbacks forward a loaded composition to, together with the values
 * they captured when they were built (a key, an index, a float value, ids or link data).
 */
public interface EventDispatcher2 {

    void dispatch(LottieComposition result);

    void dispatch(String key, LottieComposition result);

    void dispatch(int sessionId, int tokenType, LottieComposition result);

    void dispatchValue(float value, LottieComposition result);

    void forwardValue(float value, LottieComposition result);

    void dispatchFrame(int index, LottieComposition result);

    void dispatchIndex(int index, LottieComposition result);

    void dispatchEvent(String title, String link, boolean expanded, LottieComposition result);

    /** Receives one loaded composition; can be registered as a Lottie listener. */
    interface Callback extends LottieListener<LottieComposition> {
        @Override
        void onResult(LottieComposition result);
    }
}
