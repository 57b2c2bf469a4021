/*
 * Groups small Lottie and Android helpers as static nested classes of a callback class. Three
 * callback adapters each hold an EventDispatcher2 plus an index or a float, and when a
 * LottieComposition arrives through onResult they pass both to a matching dispatch method.
 * TransformKeyframes turns an AnimatableTransform into one keyframe animation per property:
 * setProgress moves them all to one progress, and getMatrix then folds their current values into
 * one reused Matrix, so progress must be set before the matrix is read. FontLoader caches
 * typefaces by family and by family plus style, and its static methods build and keep shared HTTP
 * clients, one plain and one with certificate pins. The rest are standalone helpers: word wrapping
 * by measured pixel width, trim-path application, main-thread dispatch, package version lookups,
 * URL-checked view intents, curve point holders and integer tables.
 */
package app.ui;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.TrimPathContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.Logger;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.ScaleXY;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.CertificatePinner;

/**
 * Forwards update results to its dispatcher with a fixed index. The no-argument constructor leaves
 * dispatcher null, so onResult needs an instance built with the two-argument constructor.
 */
public final class Logger2 implements EventDispatcher2.Callback {

    /**
     * Target of onResult; there is no setter, so it can only be set through the two-argument
     * constructor.
     */
    private EventDispatcher2 dispatcher;
    /**
     * Passed unchanged to dispatchIndex with every composition, so the dispatcher can tell which
     * request produced the result.
     */
    private int index;

    /**
     * Passes a composition to dispatchValue together with the float fixed at construction. Its two
     * static version lookups read no instance state and can be called without a listener.
     */
    public static final class FloatUpdateListener implements EventDispatcher2.Callback {
        private EventDispatcher2 dispatcher;
        private float value;

        /**
         * Builds a ComponentName only to get the package name, asks PackageManager for that
         * package's info with no flags, and returns versionCode boxed. Callers must null-check
         * before unboxing, because a lookup failure returns null, not 0.
         */
        public static Integer getVersionCode(Context context) {
            try {
                // The ComponentName takes its package from the context; the class argument fills
                // only the class part, which this method never reads.
                ComponentName comp = new ComponentName(context, context.getClass());
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
                return pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // NameNotFoundException is the only exception caught; it turns into a null result
                // rather than propagating.
                return null;
            }
        }

        /**
         * Stores both values as given, with no null check, so a null dispatcher only surfaces when
         * onResult runs.
         */
        public FloatUpdateListener(EventDispatcher2 dispatcher, float value) {
            this.dispatcher = dispatcher;
            this.value = value;
        }

        /**
         * Leaves dispatcher null and value 0, so an instance built this way cannot take onResult.
         */
        public FloatUpdateListener() {}

        /**
         * Same package lookup as getVersionCode, but returns versionName; a failed lookup gives
         * null.
         */
        public static String getVersionName(Context context) {
            try {
                ComponentName comp = new ComponentName(context, context.getClass());
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
                return pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /**
         * Sends the stored float first, then the composition; the composition is forwarded as
         * received, null included.
         */
        @Override
        public void onResult(LottieComposition result) {
            dispatcher.dispatchValue(value, result);
        }
    }

    /**
     * Passes a composition to dispatchFrame with the int index fixed at construction. It also
     * holds static helpers for running work on the main thread, which share one lazily created
     * Handler.
     */
    public static final class IntUpdateListener implements EventDispatcher2.Callback {
        private EventDispatcher2 dispatcher;
        private int index;
        /**
         * Static, so every caller of runOnUiThread shares one Handler bound to the main looper; it
         * stays null until the first post from a background thread.
         */
        private static Handler mainHandler;

        /**
         * Creates the Handler on first use only; Looper.getMainLooper is passed explicitly, so the
         * handler targets the main thread whichever thread creates it.
         */
        private static Handler getMainHandler() {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }

        /**
         * True only when the calling thread's looper is the main looper; a background thread with
         * no looper gets null from myLooper, so the result is false.
         */
        public static boolean isMainThread() {
            return Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * On the main thread the action runs at once, before this method returns; from any other
         * thread it is queued and runs later, so a background caller cannot assume it has finished
         * on return.
         */
        public static void runOnUiThread(Runnable action) {
            if (isMainThread()) {
                action.run();
            } else {
                // post appends the action to the main message queue, so two actions posted from
                // one background thread run in the order they were posted.
                getMainHandler().post(action);
            }
        }

        /**
         * Stores the dispatcher and index as given; neither is checked until onResult forwards
         * them.
         */
        public IntUpdateListener(EventDispatcher2 dispatcher, int index) {
            this.dispatcher = dispatcher;
            this.index = index;
        }

        /**
         * Leaves dispatcher null and index 0, so onResult on such an instance throws
         * NullPointerException.
         */
        public IntUpdateListener() {}

        /**
         * Forwards the stored index first and then the composition to dispatchFrame.
         */
        @Override
        public void onResult(LottieComposition result) {
            dispatcher.dispatchFrame(index, result);
        }
    }

    /**
     * The only way to set both fields; the class has no setters.
     */
    public Logger2(EventDispatcher2 dispatcher, int index) {
        this.dispatcher = dispatcher;
        this.index = index;
    }

    public Logger2() {}

    /**
     * Forwards the stored index and the composition to dispatchIndex, unlike the nested listeners,
     * which call dispatchValue and dispatchFrame.
     */
    @Override
    public void onResult(LottieComposition result) {
        dispatcher.dispatchIndex(index, result);
    }

    // Logging calls are no-ops in this build.
    public static void logWarning(String message) {}

    /**
     * The bodies discard their arguments, but Java still evaluates them at each call site, so
     * string concatenation passed in, as in addCertificatePins, still runs.
     */
    public static void logWarning(String tag, String message) {}

    public static void logWarning(Throwable throwable) {}

    public static void logError(String message) {}

    public static void logError(String tag, String message) {}

    /**
     * addCertificatePins passes its IllegalArgumentException here, so a rejected pin leaves no
     * trace beyond being left out of the pinner.
     */
    public static void logError(Throwable throwable) {}

    public static void logError(Throwable throwable, String message) {}

    /**
     * Receives each hostname and pin string that addCertificatePins accepts; nothing is recorded.
     */
    public static void logVerbose(String message) {}

    public static void logVerbose(String tag, String message) {}

    public static void logDebug(String message) {}

    public static void logDebug(String tag, String message) {}

    public static void logInfo(String message) {}

    public static void logInfo(String tag, String message) {}

    /**
     * logTrace takes only a message; there is no tag overload for this level, unlike the others.
     */
    public static void logTrace(String message) {}

    /**
     * Carries an image's id, size, text and directory, plus a bitmap attached later through
     * setBitmap. It also exposes the URL-checked intent helper of YouTubeLauncher.
     */
    public static final class ImageAsset {
        private String id;
        private String directory;
        private String text;
        private int width;
        private int height;
        private Bitmap bitmap;

        /**
         * Height comes before width in the parameter list; both are ints, so a swapped call still
         * compiles and shows up only as wrong getWidth and getHeight values.
         */
        public ImageAsset(int height, int width, String id, String text, String directory) {
            this.height = height;
            this.width = width;
            this.id = id;
            this.text = text;
            this.directory = directory;
        }

        /**
         * Null until setBitmap is called, so callers must handle a missing bitmap.
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getText() {
            return text;
        }

        public int getWidth() {
            return width;
        }

        public String getId() {
            return id;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Replaces the stored reference; the previous bitmap is not touched.
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Leaves every field null or 0.
         */
        public ImageAsset() {}

        /**
         * Delegates to YouTubeLauncher.createYouTubeIntent, so it returns null for a null URL or
         * one outside the accepted prefixes.
         */
        public static Intent createIntent(String url) {
            return YouTubeLauncher.createYouTubeIntent(url);
        }
    }

    /**
     * A Runnable wrapper that runs a WebServiceRequest when run is called, plus static helpers
     * that build a view intent only for URLs passing a fixed prefix check.
     */
    public static final class YouTubeLauncher implements Runnable {
        private WebServiceRequest action;

        public YouTubeLauncher(WebServiceRequest action) {
            this.action = action;
        }

        @Override
        public void run() {
            // Calls execute on whatever thread invokes run; an instance from the no-argument
            // constructor has a null action and throws here.
            action.execute();
        }

        public YouTubeLauncher() {}

        /**
         * The null check comes first because isYouTubeUrl calls startsWith on its argument and
         * would throw on null. Callers must check the result before starting an activity with it.
         */
        public static Intent createYouTubeIntent(String url) {
            if (url == null || !isYouTubeUrl(url)) {
                return null;
            }

            // ACTION_VIEW with the parsed Uri leaves the choice of handling app to the system.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        public static boolean isYouTubeUrl(String url) {
            return url.startsWith("https://www.youtube.com/") || url.startsWith("https://www.youtu.be/");
        }
    }

    /**
     * Collects TrimPathContent objects and applies each to a Path through
     * Utils.applyTrimPathIfNeeded.
     */
    public static final class ShapeContents {
        /**
         * Final and never cleared, so shapes only accumulate, in insertion order.
         */
        private final List<TrimPathContent> shapes = new ArrayList<>();

        public void addShape(TrimPathContent shape) {
            shapes.add(shape);
        }

        /**
         * Walks the list from last to first, so the most recently added trim path is applied
         * first; each call works on the same Path object. An empty list leaves the path as it was.
         */
        public void draw(Path path) {
            for (int i = shapes.size() - 1; i >= 0; i--) {
                Utils.applyTrimPathIfNeeded(path, shapes.get(i));
            }
        }
    }

    /**
     * Has two unrelated parts: an instance that builds one path animation and one opacity
     * animation per Mask, and a static word wrapper that splits text into lines by measured pixel
     * width.
     */
    public static final class TextWrapper {
        private List<BaseKeyframeAnimation<ShapeData, Path>> lines;
        private List<Mask> sourceData;
        private List<BaseKeyframeAnimation<Integer, Integer>> widths;

        /**
         * The three lists stay index-aligned: entry i of getLines and entry i of getWidths both
         * come from mask i. A null list throws at sourceData.size().
         */
        public TextWrapper(List<Mask> sourceData) {
            this.sourceData = sourceData;
            this.lines = new ArrayList<>(sourceData.size());
            this.widths = new ArrayList<>(sourceData.size());

            for (int i = 0; i < sourceData.size(); i++) {
                // getLines holds the masks' path animations, built from getMaskPath, despite the
                // field name.
                lines.add(sourceData.get(i).getMaskPath().createAnimation());
                // getWidths holds the masks' opacity animations, built from getOpacity, despite
                // the field name.
                widths.add(sourceData.get(i).getOpacity().createAnimation());
            }
        }

        public List<BaseKeyframeAnimation<ShapeData, Path>> getLines() {
            return lines;
        }

        public List<Mask> getSourceData() {
            return sourceData;
        }

        public List<BaseKeyframeAnimation<Integer, Integer>> getWidths() {
            return widths;
        }

        /**
         * Leaves all three lists null, so the getters return null on such an instance.
         */
        public TextWrapper() {}

        /**
         * Overwrites each token's index with its text's pixel width, which wrap then reads as that
         * token's width.
         */
        private static void measureTokens(Tokenizer tokenizer, Paint paint) {
            for (Word word : tokenizer.tokens) {
                word.index = measureWidth(word.text, paint);
            }
        }

        /**
         * Paint.measureText returns a float, and the cast truncates toward zero: a width of 42.9
         * becomes 42.
         */
        private static int measureWidth(String text, Paint paint) {
            return (int) paint.measureText(text);
        }

        /**
         * Needs at least one token: with none, the loop is skipped and the get after it throws
         * IndexOutOfBoundsException. As a trace, with a line width of 100, tokens of widths 30, 40
         * and 50, and a starting Word of index 0: the first two fit and form one line measuring
         * about 75, and the last fails because 75 + 50 is not under 100, giving two lines.
         */
        public static Tokenizer wrap(String text, int lineWidth, Paint paint) {
            Tokenizer tokenizer = new Tokenizer(text);
            measureTokens(tokenizer, paint);
            Word word = new Word();
            int i;

            // Stops one short of the last token; the code after the loop handles that token so the
            // final line is always emitted.
            for (i = 0; i < tokenizer.tokens.size() - 1; i++) {
                // The fit test adds the current line width and the token width; the space inserted
                // between them is not part of that sum, and the fit requires strictly less than
                // lineWidth.
                if (word.index + tokenizer.tokens.get(i).index < lineWidth) {
                    if (i != 0) {
                        word.text = word.text + " " + tokenizer.tokens.get(i).text;
                    } else {
                        word.text = tokenizer.tokens.get(i).text;
                    }

                    // Re-measures the whole line, separator spaces included, rather than adding
                    // widths, so the next fit test starts from the line's real measured width.
                    word.index = measureWidth(word.text, paint);
                } else {
                    // Emits the line built so far before starting a new one.
                    tokenizer.strings.add(word.text);
                    // The token object itself becomes the line accumulator, so its text and index
                    // change as later words are appended.
                    word = tokenizer.tokens.get(i);
                }
            }

            // Handles the last token: it either joins the current line, which is then emitted, or
            // the current line and the token are emitted as two separate lines.
            if (word.index + tokenizer.tokens.get(i).index < lineWidth) {
                word.text = word.text + " " + tokenizer.tokens.get(i).text;
                tokenizer.strings.add(word.text);
            } else {
                tokenizer.strings.add(word.text);
                tokenizer.strings.add(tokenizer.tokens.get(i).text);
            }

            // Returns the same Tokenizer, now carrying the wrapped lines in strings after anything
            // that list already held.
            return tokenizer;
        }
    }

    /**
     * Holds one keyframe animation per transform property, moves them together through
     * setProgress, and combines their current values into a Matrix. Any property may be null; each
     * method skips null ones.
     */
    public static final class TransformKeyframes {
        /**
         * Subtracted last in getMatrix, so its point becomes the origin for scale, skew and
         * rotation; getMatrix(float) uses it only as the pivot of rotation.
         */
        private BaseKeyframeAnimation<PointF, PointF> anchorPoint;
        private BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
        private BaseKeyframeAnimation<Float, Float> rotation;
        private BaseKeyframeAnimation<Integer, Integer> opacity;
        /**
         * Sheer amount in degrees, read through getFloatValue and passed to Math.tan; a non-null
         * value is what enables the skew step in getMatrix.
         */
        private FloatKeyframeAnimation skew;
        private FloatKeyframeAnimation skewAngle;
        /**
         * Start and end opacity are created, advanced and listened to like the others, and exposed
         * through getters, but neither getMatrix overload reads them.
         */
        private BaseKeyframeAnimation<?, Float> endOpacity;
        private BaseKeyframeAnimation<?, Float> startOpacity;
        /**
         * Typed with a wildcard source so a SplitDimensionPathKeyframeAnimation, which can take
         * separate x and y callbacks, can also be stored here.
         */
        private BaseKeyframeAnimation<?, PointF> position;

        /**
         * One instance reset and returned by both getMatrix overloads; callers share it, so the
         * next call overwrites what an earlier caller got and a result kept beyond that must be
         * copied.
         */
        private Matrix matrix;
        /**
         * skewMatrix, skewYMatrix, skewResult and matrixValues are scratch objects for the skew
         * step; they are allocated together with skew and stay null without it.
         */
        private Matrix skewResult;
        private Matrix skewMatrix;
        /**
         * Nine floats in the layout Matrix.setValues expects, indexed by the Matrix.MSCALE_X and
         * related constants.
         */
        private float[] matrixValues;
        private Matrix skewYMatrix;

        /**
         * Properties are matched by reference (==) against the LottieProperty constants, so only those
         * exact objects are recognised. A property with no keyframes yet gets a ValueCallbackKeyframeAnimation
         * seeded with a neutral value: origin point, default ScaleXY, 0 rotation or opacity
         * 100. That value then defers to the callback. Returns false only for an unrecognised
         * property. The casts are unchecked, so a callback of the wrong value type fails later,
         * when its value is read.
         */
        public <T> boolean setValueCallback(T property, LottieValueCallback<T> callback) {
            if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
                if (anchorPoint == null) {
                    // ValueCallbackKeyframeAnimation is used as a raw type, so the callback's
                    // value type is not checked here.
                    anchorPoint = new ValueCallbackKeyframeAnimation(callback, new PointF());
                } else {
                    // An existing animation keeps its keyframes and gets the callback set on it.
                    anchorPoint.setValueCallback((LottieValueCallback<PointF>) callback);
                }
            } else if (property == LottieProperty.TRANSFORM_POSITION) {
                if (position == null) {
                    position = new ValueCallbackKeyframeAnimation(callback, new PointF());
                } else {
                    position.setValueCallback((LottieValueCallback<PointF>) callback);
                }
            } else {
                // POSITION_X and POSITION_Y take effect only when position is a SplitDimensionPathKeyframeAnimation.
                // Otherwise they fall through the chain below and the method returns false.
                if (property == LottieProperty.TRANSFORM_POSITION_X && position instanceof SplitDimensionPathKeyframeAnimation) {
                    ((SplitDimensionPathKeyframeAnimation) position).setXValueCallback((LottieValueCallback) callback);
                    // Returning here keeps the X and Y cases from reaching the chain below, which
                    // would otherwise return false for them.
                    return true;
                }
                if (property == LottieProperty.TRANSFORM_POSITION_Y && position instanceof SplitDimensionPathKeyframeAnimation) {
                    ((SplitDimensionPathKeyframeAnimation) position).setYValueCallback((LottieValueCallback) callback);
                    return true;
                }
                if (property == LottieProperty.TRANSFORM_SCALE) {
                    if (scale == null) {
                        scale = new ValueCallbackKeyframeAnimation(callback, new ScaleXY());
                    } else {
                        scale.setValueCallback((LottieValueCallback<ScaleXY>) callback);
                    }
                } else if (property == LottieProperty.TRANSFORM_ROTATION) {
                    if (rotation == null) {
                        rotation = new ValueCallbackKeyframeAnimation(callback, 0f);
                    } else {
                        rotation.setValueCallback((LottieValueCallback<Float>) callback);
                    }
                } else if (property == LottieProperty.TRANSFORM_OPACITY) {
                    if (opacity == null) {
                        // Opacity is seeded with the Integer 100 while start and end opacity get
                        // the Float 100f, so their callbacks must supply Integer and Float values
                        // respectively.
                        opacity = new ValueCallbackKeyframeAnimation(callback, 100);
                    } else {
                        opacity.setValueCallback((LottieValueCallback<Integer>) callback);
                    }
                } else if (property == LottieProperty.TRANSFORM_START_OPACITY) {
                    if (startOpacity == null) {
                        startOpacity = new ValueCallbackKeyframeAnimation(callback, 100f);
                    } else {
                        startOpacity.setValueCallback((LottieValueCallback<Float>) callback);
                    }
                } else if (property == LottieProperty.TRANSFORM_END_OPACITY) {
                    if (endOpacity == null) {
                        endOpacity = new ValueCallbackKeyframeAnimation(callback, 100f);
                    } else {
                        endOpacity.setValueCallback((LottieValueCallback<Float>) callback);
                    }
                } else if (property == LottieProperty.TRANSFORM_SKEW) {
                    if (skew == null) {
                        // Unlike the other properties, skew gets a one-keyframe
                        // FloatKeyframeAnimation at 0, so getMatrix can read it through
                        // getFloatValue. The scratch matrices are allocated with it because
                        // getMatrix uses them whenever skew is non-null.
                        skew = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
                        skewMatrix = new Matrix();
                        skewYMatrix = new Matrix();
                        skewResult = new Matrix();
                        matrixValues = new float[9];
                    }
                    skew.setValueCallback((LottieValueCallback<Float>) callback);
                } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE) {
                    if (skewAngle == null) {
                        // No scratch matrices are allocated here. getMatrix reads skewAngle only
                        // inside the skew branch, so a skew-angle callback without skew does not
                        // change the matrix.
                        skewAngle = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
                    }
                    skewAngle.setValueCallback((LottieValueCallback<Float>) callback);
                } else {
                    // Nothing is stored for an unrecognised property.
                    return false;
                }
            }
            return true;
        }

        /**
         * Each property absent from the transform leaves its field null. The Matrix is created
         * first, so both getMatrix overloads can rely on it for instances built here.
         */
        public TransformKeyframes(AnimatableTransform transform) {
            matrix = new Matrix();
            anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
            position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
            scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
            rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
            // Skew and skew angle are cast to FloatKeyframeAnimation, so keyframes of any other type make
            // construction throw ClassCastException.
            skew = transform.getSkew() == null ? null : (FloatKeyframeAnimation) transform.getSkew().createAnimation();
            // Allocates the scratch objects only when skew exists, matching the allocation in
            // setValueCallback.
            if (skew != null) {
                skewMatrix = new Matrix();
                skewYMatrix = new Matrix();
                skewResult = new Matrix();
                matrixValues = new float[9];
            } else {
                skewMatrix = null;
                skewYMatrix = null;
                skewResult = null;
                matrixValues = null;
            }

            skewAngle = transform.getSkewAngle() == null ? null : (FloatKeyframeAnimation) transform.getSkewAngle().createAnimation();

            // Unlike start and end opacity, there is no else branch; opacity simply keeps its
            // default of null when absent.
            if (transform.getOpacity() != null) {
                opacity = transform.getOpacity().createAnimation();
            }

            if (transform.getStartOpacity() != null) {
                startOpacity = transform.getStartOpacity().createAnimation();
            } else {
                startOpacity = null;
            }

            if (transform.getEndOpacity() != null) {
                endOpacity = transform.getEndOpacity().createAnimation();
            } else {
                endOpacity = null;
            }
        }

        /**
         * Leaves matrix null, so both getMatrix overloads need an instance built from an
         * AnimatableTransform.
         */
        public TransformKeyframes() {}

        /**
         * Zeroing before each of the three setValues calls means every cell not set explicitly,
         * translation included, is 0 in the matrix being built.
         */
        private void clearMatrixValues() {
            for (int i = 0; i < 9; i++) {
                matrixValues[i] = 0;
            }
        }

        /**
         * Hands all nine fields, null or not, to the layer in the same order addUpdateListener and
         * setProgress use.
         */
        public void addAnimations(BaseLayer target) {
            target.addAnimation(opacity);
            target.addAnimation(startOpacity);
            target.addAnimation(endOpacity);
            target.addAnimation(anchorPoint);
            target.addAnimation(position);
            target.addAnimation(scale);
            target.addAnimation(rotation);
            target.addAnimation(skew);
            target.addAnimation(skewAngle);
        }

        /**
         * Adds the same listener to each non-null animation, so it can fire once per changed
         * property in a single progress update.
         */
        public void addUpdateListener(BaseKeyframeAnimation.AnimationListener listener) {
            if (opacity != null) {
                opacity.addUpdateListener(listener);
            }

            if (startOpacity != null) {
                startOpacity.addUpdateListener(listener);
            }

            if (endOpacity != null) {
                endOpacity.addUpdateListener(listener);
            }

            if (anchorPoint != null) {
                anchorPoint.addUpdateListener(listener);
            }

            if (position != null) {
                position.addUpdateListener(listener);
            }

            if (scale != null) {
                scale.addUpdateListener(listener);
            }

            if (rotation != null) {
                rotation.addUpdateListener(listener);
            }

            if (skew != null) {
                skew.addUpdateListener(listener);
            }

            if (skewAngle != null) {
                skewAngle.addUpdateListener(listener);
            }
        }

        public BaseKeyframeAnimation<?, Float> getEndOpacity() {
            return endOpacity;
        }

        /**
         * Pre-concatenation applies steps to points in reverse order: anchor offset first, then
         * scale, skew, rotation and position. For example, with anchor (10,0), scale 2 and
         * position (100,0), the point (15,0) goes to (5,0), then (10,0), then (110,0).
         */
        public Matrix getMatrix() {
            matrix.reset();

            if (position != null) {
                PointF position = this.position.getValue();
                // Skips a null value as well as the zero vector; both leave the matrix unchanged.
                if (position != null && (position.x != 0 || position.y != 0)) {
                    matrix.preTranslate(position.x, position.y);
                }
            }

            if (rotation != null) {
                float rotation;
                // A callback-backed rotation is read through getValue; any other animation is cast
                // to FloatKeyframeAnimation, and a different type would throw ClassCastException
                // at that cast.
                if (this.rotation instanceof ValueCallbackKeyframeAnimation) {
                    rotation = this.rotation.getValue();
                } else {
                    rotation = ((FloatKeyframeAnimation) this.rotation).getFloatValue();
                }

                if (rotation != 0) {
                    matrix.preRotate(rotation);
                }
            }

            // The helper matrices and matrixValues are allocated whenever skew is created, in the
            // constructor or in setValueCallback.
            if (skew != null) {
                // Without a skew angle, cos is 0 and sin is 1, the same as an angle of 0, since -0
                // + 90 gives 90 degrees.
                float cosAngle = skewAngle == null ? 0 : (float) Math.cos(Math.toRadians(-skewAngle.getFloatValue() + 90));
                float sinAngle = skewAngle == null ? 1 : (float) Math.sin(Math.toRadians(-skewAngle.getFloatValue() + 90));
                float tan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));
                // Rotate by the skew angle, shear, then rotate back.
                clearMatrixValues();
                // Fills the first rotation, mapping (x, y) to (cos·x + sin·y, -sin·x + cos·y).
                matrixValues[Matrix.MSCALE_X] = cosAngle;
                matrixValues[Matrix.MSKEW_X] = sinAngle;
                matrixValues[Matrix.MSKEW_Y] = -sinAngle;
                matrixValues[Matrix.MSCALE_Y] = cosAngle;
                matrixValues[Matrix.MPERSP_2] = 1;
                skewMatrix.setValues(matrixValues);

                clearMatrixValues();
                matrixValues[Matrix.MSCALE_X] = 1;
                // A vertical shear: y becomes tan·x + y, while x is unchanged.
                matrixValues[Matrix.MSKEW_Y] = tan;
                matrixValues[Matrix.MSCALE_Y] = 1;
                matrixValues[Matrix.MPERSP_2] = 1;
                skewYMatrix.setValues(matrixValues);

                clearMatrixValues();
                // Builds the inverse of the first rotation (sin negated), which brings the sheared
                // shape back to the original orientation.
                matrixValues[Matrix.MSCALE_X] = cosAngle;
                matrixValues[Matrix.MSKEW_X] = -sinAngle;
                matrixValues[Matrix.MSKEW_Y] = sinAngle;
                matrixValues[Matrix.MSCALE_Y] = cosAngle;
                matrixValues[Matrix.MPERSP_2] = 1;
                skewResult.setValues(matrixValues);

                // The first preConcat makes skewYMatrix equal shear times rotation; the second
                // puts the inverse rotation in front of that, so points are rotated, sheared, then
                // rotated back. With angle 0 and skew 45, (0,1) becomes (1,0), then (1,1), then
                // (-1,1), a horizontal shear x − y.
                skewYMatrix.preConcat(skewMatrix);
                skewResult.preConcat(skewYMatrix);
                matrix.preConcat(skewResult);
            }

            if (scale != null) {
                ScaleXY scale = this.scale.getValue();
                // Scale (1, 1) is skipped because it leaves points unchanged.
                if (scale.getScaleX() != 1.0f || scale.getScaleY() != 1.0f) {
                    matrix.preScale(scale.getScaleX(), scale.getScaleY());
                }
            }

            if (anchorPoint != null) {
                PointF anchorPoint = this.anchorPoint.getValue();
                // The translation is negated so the anchor point lands on the origin before scale,
                // skew and rotation apply.
                if (anchorPoint.x != 0 || anchorPoint.y != 0) {
                    matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
                }
            }

            return matrix;
        }

        /**
         * Builds a matrix for repeating the transform `times` times: position is multiplied, scale
         * is raised to that power and rotation is multiplied about the anchor point. Skew and the
         * anchor offset are not applied. For times 2, position (10,5), scale 1.5 and rotation 30,
         * this gives a translation of (20,10), a scale of 2.25 and a rotation of 60.
         */
        public Matrix getMatrix(float times) {
            PointF position = this.position == null ? null : this.position.getValue();
            ScaleXY scale = this.scale == null ? null : this.scale.getValue();

            // Reset comes after the values are read, but before any step is added, so nothing from
            // an earlier call carries over.
            matrix.reset();

            if (position != null) {
                matrix.preTranslate(position.x * times, position.y * times);
            }

            if (scale != null) {
                double x = scale.getScaleX();
                double y = scale.getScaleY();
                // Math.pow of a negative scale with a non-integer exponent gives NaN; with times
                // 0, any scale becomes 1.
                matrix.preScale((float) Math.pow(x, times), (float) Math.pow(y, times));
            }

            if (rotation != null) {
                float rotation = this.rotation.getValue();
                PointF anchorPoint = this.anchorPoint == null ? null : this.anchorPoint.getValue();
                // The three-argument preRotate turns about the anchor point, or about the origin
                // when there is no anchor.
                matrix.preRotate(rotation * times, anchorPoint == null ? 0 : anchorPoint.x, anchorPoint == null ? 0 : anchorPoint.y);
            }
            return matrix;
        }

        public BaseKeyframeAnimation<?, Integer> getOpacity() {
            return opacity;
        }

        public BaseKeyframeAnimation<?, Float> getStartOpacity() {
            return startOpacity;
        }

        /**
         * Moves every non-null animation to the same progress; call this before getMatrix so the
         * matrix reflects that frame.
         */
        public void setProgress(float progress) {
            if (opacity != null) {
                opacity.setProgress(progress);
            }

            if (startOpacity != null) {
                startOpacity.setProgress(progress);
            }

            if (endOpacity != null) {
                endOpacity.setProgress(progress);
            }

            if (anchorPoint != null) {
                anchorPoint.setProgress(progress);
            }

            if (position != null) {
                position.setProgress(progress);
            }

            if (scale != null) {
                scale.setProgress(progress);
            }

            if (rotation != null) {
                rotation.setProgress(progress);
            }

            if (skew != null) {
                skew.setProgress(progress);
            }

            if (skewAngle != null) {
                skewAngle.setProgress(progress);
            }
        }

        public static boolean hasFlag4(int flags) {
            return hasFlag(flags, 4);
        }

        public static boolean hasFlag16(int flags) {
            return hasFlag(flags, 16);
        }

        public static boolean hasFlag2(int flags) {
            return hasFlag(flags, 2);
        }

        public static boolean hasFlag1(int flags) {
            return hasFlag(flags, 1);
        }

        public static boolean hasFlag32(int flags) {
            return hasFlag(flags, 32);
        }

        /**
         * True only when every bit of flag is set in flags: hasFlag(6, 4) is true, hasFlag(5, 6)
         * is false because 5 & 6 is 4, and a flag of 0 always gives true.
         */
        public static boolean hasFlag(int flags, int flag) {
            return (flags & flag) == flag;
        }
    }

    /**
     * Resolves typefaces for a family and a style string with two caches and an optional delegate.
     * Its static methods also build and keep two shared HTTP clients, one without pins and one
     * with certificate pins.
     */
    public static final class FontLoader {
        /**
         * The pin map the current pinnedClient was built from; getPinnedClient compares new maps
         * against it with equals.
         */
        private static HashMap<String, String> certificateHashes;
        /**
         * Static, so one pinned client is shared by every caller until different non-null pins
         * cause a rebuild.
         */
        private static HttpClient pinnedClient;
        private static HttpClient defaultClient;
        /**
         * One MutablePair reused for every lookup; getTypeface sets it to the requested family and
         * style before reading the cache.
         */
        private MutablePair<String> fontKey;
        private AssetManager assets;
        /**
         * Maps family and style to the final styled typeface, so a repeated request skips the
         * delegate and style work.
         */
        private Map<MutablePair<String>, Typeface> typefaceCache;
        /**
         * Caches the unstyled typeface per family, so each style of a family reuses one base
         * typeface.
         */
        private Map<String, Typeface> fontFamilyCache;
        private String fontExtension;
        private FontAssetDelegate delegate;

        /**
         * Assets come only from a View callback. Any other callback leaves assets null and logs
         * through Lottie's own Logger, not the empty Logger2 methods.
         */
        public FontLoader(Drawable.Callback callback, FontAssetDelegate delegate) {
            fontKey = new MutablePair<>();
            typefaceCache = new HashMap<>();
            fontFamilyCache = new HashMap<>();
            fontExtension = ".ttf";
            this.delegate = delegate;
            if (!(callback instanceof View)) {
                Logger.warning("LottieDrawable must be inside of a view for images to work.");
                assets = null;
            } else {
                assets = ((View) callback).getContext().getAssets();
            }
        }

        /**
         * Resolution order: cache, then delegate.fetchFont, then a delegate-supplied asset path,
         * then "fonts/" + family + ".ttf". For family "Title" the last fallback loads
         * "fonts/Title.ttf".
         */
        private Typeface fontFor(String fontFamily) {
            Typeface typeface = fontFamilyCache.get(fontFamily);
            if (typeface != null) {
                return typeface;
            }

            Typeface specifiedTypeface = null;

            if (delegate != null) {
                specifiedTypeface = delegate.fetchFont(fontFamily);
            }

            if (delegate != null && specifiedTypeface == null) {
                String path = delegate.getFontPath(fontFamily);
                if (path != null) {
                    specifiedTypeface = Typeface.createFromAsset(assets, path);
                }
            }

            if (specifiedTypeface == null) {
                String filename = "fonts/" + fontFamily + fontExtension;
                specifiedTypeface = Typeface.createFromAsset(assets, filename);
            }

            // Whatever source produced it, the typeface is cached, so later calls skip the
            // delegate.
            fontFamilyCache.put(fontFamily, specifiedTypeface);

            return specifiedTypeface;
        }

        /**
         * Matching is case-sensitive on substrings: "Bold Italic" gives BOLD_ITALIC, "SemiBold"
         * gives BOLD because it contains "Bold", and "italic" gives NORMAL. A null style throws
         * NullPointerException at contains.
         */
        private Typeface applyStyle(Typeface typeface, String style) {
            boolean isItalic = style.contains("Italic");
            boolean isBold = style.contains("Bold");
            int typefaceStyle = Typeface.NORMAL;

            if (isItalic && isBold) {
                typefaceStyle = Typeface.BOLD_ITALIC;
            } else if (isItalic) {
                typefaceStyle = Typeface.ITALIC;
            } else if (isBold) {
                typefaceStyle = Typeface.BOLD;
            }

            // Returns the same instance when its style already matches and derives a new one only
            // when needed.
            if (typeface.getStyle() == typefaceStyle) {
                return typeface;
            } else {
                return Typeface.create(typeface, typefaceStyle);
            }
        }

        /**
         * On a cache miss, the base typeface is resolved first and styled second, and the styled
         * result is stored under the family and style.
         */
        public Typeface getTypeface(String fontFamily, String style) {
            fontKey.set(fontFamily, style);
            Typeface typeface = typefaceCache.get(fontKey);

            if (typeface != null) {
                return typeface;
            }

            typeface = applyStyle(fontFor(fontFamily), style);
            typefaceCache.put(fontKey, typeface);

            return typeface;
        }

        /**
         * Affects only later cache misses; families already in fontFamilyCache keep their earlier
         * typeface.
         */
        public void setDelegate(FontAssetDelegate assetDelegate) {
            this.delegate = assetDelegate;
        }

        /**
         * Leaves both caches and fontKey null, so getTypeface throws NullPointerException on such
         * an instance.
         */
        public FontLoader() {}

        /**
         * Built once, with no pins, and shared; it is separate from pinnedClient, so building
         * either does not affect the other.
         */
        public static HttpClient getDefaultClient() {
            if (defaultClient == null)  {
                defaultClient = createClient(null);
            }
            return defaultClient;
        }

        /**
         * Rebuilds when no client exists yet, or when non-null pins differ by HashMap.equals from
         * the last ones. For example, {a: x} builds, the same content again returns that client,
         * and {a: y} rebuilds. A null map returns the existing client, or builds an unpinned one
         * if there is none.
         */
        public static HttpClient getPinnedClient(HashMap<String, String> certificatePins) {
            if (pinnedClient == null || certificatePins != null && !certificatePins.equals(certificateHashes)) {
                certificateHashes = certificatePins;
                pinnedClient = createClient(certificatePins);
            }
            return pinnedClient;
        }

        /**
         * Each call makes a new client: a CookieInterceptor, optional pins, timeouts and a retry
         * policy.
         */
        public static HttpClient createClient(HashMap<String, String> certificatePins) {
            HttpClient.Builder builder = new HttpClient.Builder();
            builder.addInterceptor(new CookieInterceptor());

            if (certificatePins != null) {
                addCertificatePins(builder, certificatePins);
            }

            // 20 * 1000L milliseconds is a 20 second connect timeout; the read and write timeouts
            // below are 40 seconds each.
            builder.setConnectTimeout(20 * 1000L, TimeUnit.MILLISECONDS);
            builder.setReadTimeout(40 * 1000L, TimeUnit.MILLISECONDS);
            builder.setWriteTimeout(40 * 1000L, TimeUnit.MILLISECONDS);

            builder.setRetryPolicy(new DefaultRetryPolicy(5, 2L, TimeUnit.SECONDS));
            return builder.build();
        }

        /**
         * Each hostname gets one pin string from the map. A pattern or pin that
         * CertificatePinner.Builder.add rejects with IllegalArgumentException is skipped while the
         * rest are still added; an empty map yields a pinner with no pins.
         */
        private static void addCertificatePins(HttpClient.Builder builder, HashMap<String, String> certificatePins) {
            CertificatePinner.Builder certBuilder = new CertificatePinner.Builder();

            for (String hostname : certificatePins.keySet()) {
                try {
                    certBuilder.add(hostname, certificatePins.get(hostname));
                    Logger2.logVerbose("Certificate Pinning - Hostname : " + hostname + ", spki : " + certificatePins.get(hostname));
                } catch (IllegalArgumentException e) {
                    Logger2.logError(e);
                }
            }

            // The pinner is attached even when every entry was rejected.
            builder.setCertificatePinner(certBuilder.build());
        }
    }

    /**
     * Holds a curve vertex and its two tangent points, mutated in place through the setters.
     */
    public static final class CubicCurveData {
        private final PointF vertex;
        private final PointF inTangent;
        private final PointF outTangent;

        /**
         * Each point starts as a new PointF at (0,0).
         */
        public CubicCurveData() {
            vertex = new PointF();
            inTangent = new PointF();
            outTangent = new PointF();
        }

        /**
         * Stores the given PointF references without copying, so setters and outside changes to
         * those objects are seen by both sides.
         */
        public CubicCurveData(PointF vertex, PointF inTangent, PointF outTangent) {
            this.vertex = vertex;
            this.inTangent = inTangent;
            this.outTangent = outTangent;
        }

        public PointF getVertex() {
            return vertex;
        }

        public PointF getInTangent() {
            return inTangent;
        }

        public PointF getOutTangent() {
            return outTangent;
        }

        public void setVertex(float x, float y) {
            vertex.set(x, y);
        }

        public void setInTangent(float x, float y) {
            inTangent.set(x, y);
        }

        public void setOutTangent(float x, float y) {
            outTangent.set(x, y);
        }

        /**
         * Prints the out tangent as cp1 and the in tangent as cp2, each with two decimals.
         * String.format uses the default locale, so the decimal separator can be a comma.
         */
        @Override
        public String toString() {
            return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", vertex.x, vertex.y, outTangent.x, outTangent.y, inTangent.x, inTangent.y);
        }
    }

    /**
     * Holds integer constants and int arrays; the public arrays can be read from outside, and the
     * private ones only inside Logger2.
     */
    public static final class ResourceIds {
        /**
         * Static final int values are compile-time constants copied into the code that uses them,
         * so a changed value reaches other classes only after they are recompiled.
         */
        public static final int RES_INT_1 = 1, RES_INT_2 = 3, RES_INT_3 = 0, RES_INT_4 = 2, RES_INT_5 = 11, RES_INT_6 = 0, RES_INT_7 = 0, RES_INT_8 = 3, RES_INT_9 = 0, RES_INT_10 = 4, RES_INT_11 = 7, RES_INT_12 = 7, RES_INT_13 = 2, RES_INT_14 = 10, RES_INT_15 = 4, RES_INT_16 = 7, RES_INT_17 = 4, RES_INT_18 = 5, RES_INT_19 = 4, RES_INT_20 = 1, RES_INT_21 = 0, RES_INT_22 = 4, RES_INT_23 = 1, RES_INT_24 = 2, RES_INT_25 = 5, RES_INT_26 = 1, RES_INT_27 = 0, RES_INT_28 = 3, RES_INT_29 = 2, RES_INT_30 = 1, RES_INT_31 = 7, RES_INT_32 = 0, RES_INT_33 = 1, RES_INT_34 = 2, RES_INT_35 = 2, RES_INT_36 = 2, RES_INT_37 = 2, RES_INT_38 = 6, RES_INT_39 = 3, RES_INT_40 = 5, RES_INT_41 = 0, RES_INT_42 = 5, RES_INT_43 = 2, RES_INT_44 = 1, RES_INT_45 = 8, RES_INT_46 = 10, RES_INT_47 = 9, RES_INT_48 = 2, RES_INT_49 = 6, RES_INT_50 = 5, RES_INT_51 = 1, RES_INT_52 = 0, RES_INT_53 = 4, RES_INT_54 = 0, RES_INT_55 = 1, RES_INT_56 = 0, RES_INT_57 = 1, RES_INT_58 = 3, RES_INT_59 = 1, RES_INT_60 = 3, RES_INT_61 = 6, RES_INT_62 = 2, RES_INT_63 = 4, RES_INT_64 = 0, RES_INT_65 = 6, RES_INT_66 = 8, RES_INT_67 = 0, RES_INT_68 = 1, RES_INT_69 = 1, RES_INT_70 = 3, RES_INT_71 = 0, RES_INT_72 = 5, RES_INT_73 = 0, RES_INT_74 = 5, RES_INT_75 = 0, RES_INT_76 = 0, RES_INT_77 = 0, RES_INT_78 = 1, RES_INT_79 = 2, RES_INT_80 = 1, RES_INT_81 = 0, RES_INT_82 = 9, RES_INT_83 = 0, RES_INT_84 = 6, RES_INT_85 = 1, RES_INT_86 = 3, RES_INT_87 = 0, RES_INT_88 = 3, RES_INT_89 = 4, RES_INT_90 = 0, RES_INT_91 = 2, RES_INT_92 = 4, RES_INT_93 = 9, RES_INT_94 = 6, RES_INT_95 = 1, RES_INT_96 = 7, RES_INT_97 = 5, RES_INT_98 = 1, RES_INT_99 = 8, RES_INT_100 = 0, RES_INT_101 = 0;

        private static int[] RES_ARR_1 = { 2130968686, 2130968694, 2130968695, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968993, 2130969017, 2130969019, 2130969048, 2130969152, 2130969160, 2130969166, 2130969167, 2130969173, 2130969197, 2130969218, 2130969363, 2130969485, 2130969634, 2130969644, 2130969645, 2130970457, 2130970461, 2130970597, 2130970609 };
        private static int[] RES_ARR_2 = { 16842931 };
        private static int[] RES_ARR_3 = { 16843071 };
        /**
         * Has length 0; a loop over it runs no iterations.
         */
        private static int[] RES_ARR_4 = {  };
        private static int[] RES_ARR_5 = { 2130968686, 2130968694, 2130968866, 2130969152, 2130970461, 2130970609 };
        private static int[] RES_ARR_6 = { 2130969070, 2130969203 };
        private static int[] RES_ARR_7 = { 16842994, 2130968767, 2130968769, 2130969344, 2130969345, 2130969480, 2130969742, 2130969744 };
        /**
         * final fixes only the array reference: any class can overwrite elements, and every other
         * reader then sees the change.
         */
        public static final int[] RES_ARR_8 = { 2130969488, 2130969636 };
        public static final int[] RES_ARR_9 = { 2130968582, 2130968583, 2130968644, 2130968645, 2130969140 };
        private static int[] RES_ARR_10 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        private static int[] RES_ARR_11 = { 16842960, 16843161 };
        private static int[] RES_ARR_12 = { 16843161, 16843849, 16843850, 16843851 };
        private static int[] RES_ARR_13 = { 16842964, 16843919, 16844096, 2130969048, 2130969071, 2130969332, 2130969333, 2130970443 };
        private static int[] RES_ARR_14 = { 2130970435, 2130970436, 2130970439, 2130970440 };
        private static int[] RES_ARR_15 = { 2130969328, 2130969329 };
        private static int[] RES_ARR_16 = { 16843033, 2130970425, 2130970595, 2130970596 };
        private static int[] RES_ARR_17 = { 16843074, 2130970591, 2130970592, 2130970593 };
        private static int[] RES_ARR_18 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
        private static int[] RES_ARR_19 = { 16842804, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130969028, 2130969029, 2130969030, 2130969031, 2130969033, 2130969034, 2130969035, 2130969036, 2130969099, 2130969124, 2130969133, 2130969245, 2130969337, 2130970503, 2130970544 };
        private static int[] RES_ARR_20 = { 16842839, 16842926, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968632, 2130968635, 2130968636, 2130968637, 2130968638, 2130968679, 2130968738, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968771, 2130968772, 2130968813, 2130968822, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968898, 2130968899, 2130968906, 2130968965, 2130969008, 2130969009, 2130969010, 2130969021, 2130969023, 2130969038, 2130969039, 2130969041, 2130969042, 2130969043, 2130969166, 2130969187, 2130969340, 2130969341, 2130969342, 2130969343, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969545, 2130969546, 2130969547, 2130969633, 2130969635, 2130969656, 2130969658, 2130969659, 2130969660, 2130969690, 2130969697, 2130969698, 2130969699, 2130970417, 2130970418, 2130970469, 2130970515, 2130970517, 2130970518, 2130970519, 2130970521, 2130970522, 2130970523, 2130970524, 2130970532, 2130970535, 2130970611, 2130970612, 2130970613, 2130970614, 2130970658, 2130970678, 2130970679, 2130970680, 2130970681, 2130970682, 2130970683, 2130970684, 2130970685, 2130970686, 2130970687 };
        public static final int[] RES_ARR_21 = { 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719 };
        private static int[] RES_ARR_22 = { 2130968687, 2130968700, 2130968702, 2130969168, 2130969426, 2130969499, 2130970656 };
        private static int[] RES_ARR_23 = { 16843065, 2130969158, 2130969198, 2130969439, 2130969735, 2130969737, 2130970621, 2130970624, 2130970626 };
        private static int[] RES_ARR_24 = { 2130968696, 2130969048, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969161, 2130969535, 2130969540, 2130969541 };
        private static int[] RES_ARR_25 = { 2130969213 };
        private static int[] RES_ARR_26 = { 16843039, 16843840, 2130968696, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731, 2130969141, 2130969535, 2130969540, 2130969541, 2130969544, 2130969707, 2130969710 };
        private static int[] RES_ARR_27 = { 2130968639 };
        private static int[] RES_ARR_28 = { 2130969654, 2130969732 };
        private static int[] RES_ARR_29 = { 16843071, 16843072, 2130968792, 2130968793, 2130968794, 2130968796, 2130968797, 2130968798, 2130968956, 2130968957, 2130968959, 2130968960, 2130968962 };
        private static int[] RES_ARR_30 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968816, 2130968817, 2130968820, 2130968821, 2130968823, 2130968824, 2130968825, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968838, 2130968839, 2130968840, 2130968842, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130969062, 2130969159, 2130969175, 2130969179, 2130969677, 2130969707, 2130969710, 2130969739, 2130970538, 2130970549 };
        private static int[] RES_ARR_31 = { 2130968815, 2130968834, 2130968835, 2130968836, 2130969703, 2130969745, 2130969746 };
        private static int[] RES_ARR_32 = { 2130969199, 2130969201, 2130969202 };
        private static int[] RES_ARR_33 = { 2130968855, 2130968858 };
        private static int[] RES_ARR_34 = { 2130968856, 2130969418, 2130969704 };
        private static int[] RES_ARR_35 = { 2130968871, 2130968872, 2130968963, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969082, 2130969135, 2130969430, 2130969685, 2130969687, 2130970444, 2130970597, 2130970599, 2130970600, 2130970610 };
        private static int[] RES_ARR_36 = { 2130969258, 2130969259 };
        private static int[] RES_ARR_37 = { 16843173, 16843551, 16844359, 2130968640, 2130969238 };
        private static int[] RES_ARR_38 = { 16843015, 2130968765, 2130968774, 2130968775 };
        private static int[] RES_ARR_39 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968665, 2130968666, 2130968705, 2130968706, 2130968707, 2130968812, 2130968945, 2130968946, 2130969027, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969143, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969319, 2130969331, 2130969474, 2130969475, 2130969553, 2130969624, 2130969630, 2130969649, 2130969650, 2130969651, 2130970629, 2130970631, 2130970633, 2130970663 };
        private static int[] RES_ARR_40 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968705, 2130968706, 2130968707, 2130968812, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968942, 2130968945, 2130968946, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969143, 2130969251, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969319, 2130969327, 2130969331 };
        private static int[] RES_ARR_41 = { 2130968948, 2130969628 };
        private static int[] RES_ARR_42 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968665, 2130968666, 2130968705, 2130968706, 2130968707, 2130968812, 2130968941, 2130968945, 2130968946, 2130969007, 2130969027, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969143, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969319, 2130969331, 2130969474, 2130969475, 2130969553, 2130969624, 2130969630, 2130969651, 2130970631, 2130970633 };
        private static int[] RES_ARR_43 = { 2130969237, 2130970441 };
        private static int[] RES_ARR_44 = { 16842931, 2130969254, 2130969255, 2130969257, 2130969306, 2130969317, 2130969318 };
        private static int[] RES_ARR_45 = { 2130968677, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968994, 2130968995, 2130968996, 2130969436 };
        private static int[] RES_ARR_46 = { 2130968675, 2130968676, 2130968704, 2130968874, 2130969032, 2130969139, 2130970416, 2130970579 };
        public static final int[] RES_ARR_47 = { 2130969044, 2130969045, 2130969046 };
        private static int[] RES_ARR_48 = { 2130970438 };
        public static final int[] RES_ARR_49 = { 2130970504 };
        public static final int[] RES_ARR_50 = { 2130968720, 2130969169, 2130969195, 2130969427, 2130969437, 2130970657 };
        public static final int[] RES_ARR_51 = { 2130969336, 2130969384, 2130969665 };
        private static int[] RES_ARR_52 = { 2130968687, 2130968972, 2130969048, 2130969706 };
        public static final int[] RES_ARR_53 = { 2130969014 };
        public static final int[] RES_ARR_54 = { 2130969701, 2130969702, 2130970488 };
        public static final int[] RES_ARR_55 = { 2130969100, 2130969101 };
        public static final int[] RES_ARR_56 = { 2130968597, 2130968619, 2130968620, 2130968621, 2130968624, 2130968630, 2130968631, 2130969157, 2130969449, 2130969450, 2130969733, 2130969734 };
        public static final int[] RES_ARR_57 = { 2130969188 };
        public static final int[] RES_ARR_58 = { 2130969629 };
        public static final int[] RES_ARR_59 = { 2130969205, 2130969631 };
        public static final int[] RES_ARR_60 = { 2130969655 };
        public static final int[] RES_ARR_61 = { 2130969554, 2130969555, 2130969556 };
        public static final int[] RES_ARR_62 = { 2130968888, 2130968889 };
        public static final int[] RES_ARR_63 = { 2130968882, 2130968883, 2130968884, 2130968885, 2130968894, 2130968895, 2130968896, 2130968897 };
        public static final int[] RES_ARR_64 = { 2130970447, 2130970448, 2130970449, 2130970450, 2130970451, 2130970452, 2130970453 };
        public static final int[] RES_ARR_65 = { 2130968667, 2130969174, 2130969178, 2130969180, 2130969533, 2130969537, 2130969538, 2130969539 };
        public static final int[] RES_ARR_66 = { 2130968708, 2130969013, 2130969674, 2130970543, 2130970550, 2130970640 };
        public static final int[] RES_ARR_67 = { 2130969208, 2130969209 };
        private static int[] RES_ARR_68 = { 2130968870, 2130969048, 2130969080, 2130969159, 2130969739, 2130969743 };
        private static int[] RES_ARR_69 = { 2130968721, 2130968722 };
        private static int[] RES_ARR_70 = { 16842766, 2130968696, 2130968697, 2130968737, 2130969048, 2130969062, 2130969088, 2130969089, 2130969159, 2130969170, 2130969429, 2130969642, 2130969677, 2130969707, 2130969710, 2130969739, 2130970650 };
        private static int[] RES_ARR_71 = { 2130968721 };
        private static int[] RES_ARR_72 = { 2130969227, 2130969338 };
        private static int[] RES_ARR_73 = { 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131 };
        private static int[] RES_ARR_74 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969123, 2130969132, 2130969133, 2130969134, 2130970639 };
        private static int[] RES_ARR_75 = { 16843017, 16843264, 2130969136 };
        private static int[] RES_ARR_76 = { 16842755, 16842960, 16842961 };
        private static int[] RES_ARR_77 = { 16842755, 16842961 };
        private static int[] RES_ARR_78 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        private static int[] RES_ARR_79 = { 16843173, 16844052 };
        private static int[] RES_ARR_80 = { 2130968642, 2130968732, 2130968758, 2130968964, 2130968984, 2130969189, 2130969190, 2130969191, 2130969192, 2130969532, 2130969679, 2130969680, 2130969681, 2130970665 };
        private static int[] RES_ARR_81 = { 2130969535, 2130969540, 2130969541, 2130969544 };
        private static int[] RES_ARR_82 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968986, 2130969137, 2130969474, 2130969476, 2130970629, 2130970631, 2130970633 };
        private static int[] RES_ARR_83 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968986, 2130969137, 2130969474, 2130969476, 2130970631, 2130970633, 2130970667, 2130970668, 2130970669, 2130970670, 2130970671 };
        private static int[] RES_ARR_84 = { 2130968986, 2130969027, 2130969137, 2130969235, 2130969476, 2130969553, 2130969558, 2130969559, 2130969560, 2130969561, 2130969747, 2130970631 };
        private static int[] RES_ARR_85 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968986, 2130969137, 2130969474, 2130969476, 2130970631, 2130970633, 2130970666, 2130970667, 2130970668, 2130970669, 2130970670 };
        private static int[] RES_ARR_86 = { 2130969137, 2130969476, 2130969477, 2130969478, 2130969501, 2130969503, 2130969504, 2130970636, 2130970637, 2130970638, 2130970660, 2130970661, 2130970662 };
        private static int[] RES_ARR_87 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968705, 2130968706, 2130968707, 2130968812, 2130968945, 2130968946, 2130969143, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969319, 2130969331, 2130969428, 2130969432, 2130969438, 2130969442 };
        private static int[] RES_ARR_88 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969019, 2130969022, 2130969433, 2130969738 };
        private static int[] RES_ARR_89 = { 16842931, 16842996, 16842997, 16843137 };
        private static int[] RES_ARR_90 = { 2130969196, 2130969200 };
        private static int[] RES_ARR_91 = { 16843436, 16843437 };
        private static int[] RES_ARR_92 = { 2130968845, 2130969185, 2130969186 };
        private static int[] RES_ARR_93 = { 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382 };
        private static int[] RES_ARR_94 = { 2130968643, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130969246, 2130969247, 2130969248, 2130969249, 2130969355, 2130969383, 2130970641, 2130970642, 2130970643, 2130970644, 2130970645, 2130970646, 2130970647, 2130970648, 2130970653, 2130970691 };
        private static int[] RES_ARR_95 = { 2130968689, 2130968690, 2130968691, 2130968692 };
        private static int[] RES_ARR_96 = { 2130969395, 2130969396, 2130969397, 2130969398, 2130969399 };
        private static int[] RES_ARR_97 = { 16843296 };
        private static int[] RES_ARR_98 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968696, 2130968697, 2130968972, 2130969048, 2130969173, 2130969176, 2130969177, 2130969178, 2130969180, 2130969181, 2130969677, 2130969707, 2130969710, 2130970445, 2130970446 };
        private static int[] RES_ARR_99 = { 2130968814, 2130969703, 2130969746 };
        private static int[] RES_ARR_100 = { 16843277, 2130968997, 2130968998, 2130968999, 2130969000, 2130969492, 2130969657, 2130970688, 2130970689, 2130970690 };
        private static int[] RES_ARR_101 = { 16843191, 16843192, 16843193, 16843194, 2130969211, 2130969220, 2130969221, 2130969228, 2130969229, 2130969233 };
        private static int[] RES_ARR_102 = { 16843237, 2130968795, 2130968816, 2130968818, 2130968819, 2130968820, 2130969677, 2130969707, 2130969710, 2130970437, 2130970445, 2130970446 };
        /**
         * RES_ARR_103 and RES_ARR_104 are separate arrays with equal contents; writing to one
         * leaves the other unchanged.
         */
        private static int[] RES_ARR_103 = { 2130968774, 2130970651 };
        private static int[] RES_ARR_104 = { 2130968774, 2130970651 };
        private static int[] RES_ARR_105 = { 2130969707, 2130969710 };
        private static int[] RES_ARR_106 = { 16843958, 16844159, 2130969337 };
        private static int[] RES_ARR_107 = { 16842804, 16844159, 2130969337 };
        private static int[] RES_ARR_108 = { 2130968857, 2130969236 };
        private static int[] RES_ARR_109 = { 2130969484, 2130970458, 2130970598 };
        private static int[] RES_ARR_110 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
        private static int[] RES_ARR_111 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968598, 2130968618, 2130968623, 2130968641, 2130968949, 2130969180, 2130969181, 2130969500, 2130969736, 2130970616 };
        private static int[] RES_ARR_112 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969641, 2130970455 };
        private static int[] RES_ARR_113 = { 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448 };
        private static int[] RES_ARR_114 = { 2130968665, 2130968666, 2130969027, 2130969473, 2130969475, 2130969553, 2130969649, 2130969650, 2130969651, 2130970631 };
        private static int[] RES_ARR_115 = { 2130969502, 2130969505 };
        private static int[] RES_ARR_116 = { 2130968670, 2130968985, 2130969251, 2130969451, 2130969474, 2130969740 };
        private static int[] RES_ARR_117 = { 2130969001, 2130969252 };
        private static int[] RES_ARR_118 = { 2130970500, 2130970501, 2130970502 };
        private static int[] RES_ARR_119 = { 2130968696, 2130969048, 2130969210, 2130969215, 2130969216, 2130969219, 2130969231, 2130969232, 2130969233, 2130969241, 2130969434 };
        private static int[] RES_ARR_120 = { 2130969149, 2130969435 };
        private static int[] RES_ARR_121 = { 16842964, 16842973, 16843039, 2130969048, 2130969149, 2130969210, 2130969212, 2130969214, 2130969215, 2130969216, 2130969217, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969230, 2130969233, 2130969434, 2130969707, 2130969710 };
        private static int[] RES_ARR_122 = { 2130968854, 2130970499 };
        private static int[] RES_ARR_123 = { 2130968678, 2130969024, 2130969025, 2130969026, 2130969335, 2130969423, 2130969431, 2130969479, 2130969490, 2130969507, 2130969678, 2130970420, 2130970421, 2130970422, 2130970423, 2130970424, 2130970617, 2130970618, 2130970619 };
        private static int[] RES_ARR_124 = { 16843126, 16843465, 2130969531 };
        private static int[] RES_ARR_125 = { 2130970434 };
        private static int[] RES_ARR_126 = { 2130969193, 2130969683 };
        public static final int[] RES_ARR_127 = { 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394 };
        private static int[] RES_ARR_128 = { 16842972, 16843551, 2130969294, 2130969474, 2130970663 };
        private static int[] RES_ARR_129 = { 2130969418 };
        private static int[] RES_ARR_130 = { 2130969440, 2130970655 };
        private static int[] RES_ARR_131 = { 2130969534, 2130969543 };
        private static int[] RES_ARR_132 = { 16842948, 16842987, 16842993, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969253, 2130969673, 2130969752, 2130970426 };
        private static int[] RES_ARR_133 = { 2130969204 };
        private static int[] RES_ARR_134 = { 2130968728 };
        private static int[] RES_ARR_135 = { 16842970, 16843039, 16843296, 16843364, 2130968859, 2130968935, 2130969003, 2130969142, 2130969182, 2130969250, 2130969652, 2130969653, 2130969688, 2130969689, 2130970456, 2130970466, 2130970664 };
        private static int[] RES_ARR_136 = { 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977 };
        private static int[] RES_ARR_137 = { 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130969707, 2130969710, 2130970445, 2130970446 };
        private static int[] RES_ARR_138 = { 2130968770, 2130968902, 2130969684 };
        private static int[] RES_ARR_139 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969144, 2130969145, 2130969239, 2130969240, 2130970580, 2130970581, 2130970582, 2130970583, 2130970584, 2130970588, 2130970589, 2130970590, 2130970594, 2130970621, 2130970622, 2130970623, 2130970625 };
        private static int[] RES_ARR_140 = { 2130969749, 2130969750, 2130969751 };
        private static int[] RES_ARR_141 = { 16843039, 2130968622, 2130968668, 2130968693, 2130968696, 2130968697, 2130969048, 2130969424 };
        private static int[] RES_ARR_142 = { 16842930, 16843126, 16843131, 16843362, 2130969634 };
        private static int[] RES_ARR_143 = { 16842960, 2130968947 };
        private static int[] RES_ARR_144 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
        private static int[] RES_ARR_145 = { 16843161 };
        private static int[] RES_ARR_146 = { 2130969004 };
        private static int[] RES_ARR_147 = { 16843044, 16843045, 16843074, 2130969741, 2130970419, 2130970467, 2130970468, 2130970470, 2130970585, 2130970586, 2130970587, 2130970620, 2130970627, 2130970628 };
        private static int[] RES_ARR_148 = { 2130970651 };
        private static int[] RES_ARR_149 = { 16842754, 16842994, 16843087 };
        private static int[] RES_ARR_150 = { 2130970471, 2130970472, 2130970473, 2130970474, 2130970475, 2130970476, 2130970477, 2130970478, 2130970479, 2130970480, 2130970481, 2130970482, 2130970483, 2130970485, 2130970486, 2130970487, 2130970488, 2130970489, 2130970490, 2130970491, 2130970492, 2130970493, 2130970494, 2130970496, 2130970497, 2130970498 };
        private static int[] RES_ARR_151 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969124, 2130969133, 2130970503, 2130970544 };
        private static int[] RES_ARR_152 = { 2130970540 };
        private static int[] RES_ARR_153 = { 16842766, 16842906, 16843039, 16843071, 16843088, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969072, 2130969153, 2130969154, 2130969155, 2130969156, 2130969162, 2130969163, 2130969164, 2130969165, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969625, 2130969626, 2130969627, 2130969638, 2130969639, 2130969640, 2130969707, 2130969710, 2130970428, 2130970429, 2130970430, 2130970431, 2130970432, 2130970463, 2130970464, 2130970465 };
        private static int[] RES_ARR_154 = { 16842804, 2130969060, 2130969061 };
        private static int[] RES_ARR_155 = { 16842927, 16843072, 2130968766, 2130968868, 2130968869, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130969363, 2130969364, 2130969425, 2130969434, 2130969482, 2130969483, 2130969634, 2130970457, 2130970459, 2130970460, 2130970597, 2130970601, 2130970602, 2130970603, 2130970604, 2130970605, 2130970606, 2130970607, 2130970608 };
        private static int[] RES_ARR_156 = { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968696 };
        private static int[] RES_ARR_157 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970629 };
        private static int[] RES_ARR_158 = { 16842960, 2130968685, 2130968943, 2130968944, 2130969040, 2130969252, 2130969471, 2130969553, 2130970427, 2130970630, 2130970632 };
        private static int[] RES_ARR_159 = { 2130968947, 2130969668, 2130969669, 2130969670, 2130969671 };
        private static int[] RES_ARR_160 = { 16842752, 16842970, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968634, 2130968698, 2130968743, 2130968744, 2130968759, 2130968768, 2130968773, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968931, 2130968932, 2130968934, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130969018, 2130969051, 2130969097, 2130969098, 2130969234, 2130969242, 2130969243, 2130969244, 2130969334, 2130969356, 2130969357, 2130969358, 2130969489, 2130969508, 2130969509, 2130969510, 2130969518, 2130969519, 2130969520, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969536, 2130969542, 2130969637, 2130969647, 2130969648, 2130969693, 2130970462, 2130970553, 2130970555, 2130970556, 2130970557, 2130970558, 2130970559, 2130970560, 2130970561, 2130970562, 2130970563, 2130970564, 2130970565, 2130970566, 2130970567, 2130970568, 2130970573, 2130970578, 2130970654, 2130970672, 2130970673, 2130970674, 2130970675, 2130970676, 2130970677 };
        private static int[] RES_ARR_161 = { 16842964, 2130968696, 2130968697 };
        private static int[] RES_ARR_162 = { 16842948 };
        private static int[] RES_ARR_163 = { 16842960, 16842994, 16842995 };
        /**
         * Public final like the other public arrays, so its single element can be reassigned by
         * any caller.
         */
        public static final int[] RES_ARR_164 = { 2130968742 };
    }
}
