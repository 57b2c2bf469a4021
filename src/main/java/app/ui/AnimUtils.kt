package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import com.cic_prod.epasal.R

/** Logging, main-thread and call-flag helpers shared by the app. */
object AnimUtils {
    private const val TAG = "app.ui"

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic fun logInfo(message: Any?) { Log.i(TAG, message.toString()) }
    @JvmStatic fun logDebug(message: Any?) { Log.d(TAG, message.toString()) }
    @JvmStatic fun debugLog(message: Any?) = logDebug(message)
    @JvmStatic fun logVerbose(message: Any?) { Log.v(TAG, message.toString()) }
    @JvmStatic @JvmOverloads fun logTrace(message: Any?, tag: String = TAG) { Log.v(tag, message.toString()) }
    @JvmStatic @JvmOverloads fun logWarning(message: Any?, tag: String = TAG) { Log.w(tag, message.toString()) }
    @JvmStatic fun logError(ex: Throwable?) { Log.e(TAG, ex?.message, ex) }
    @JvmStatic fun logError(message: Any?) { Log.e(TAG, message.toString()) }
    @JvmStatic fun logErrorWithMessage(ex: Throwable?, message: String?) { Log.e(TAG, message, ex) }
    @JvmStatic @JvmOverloads fun logVerboseTagged(message: Any?, tag: String = TAG) { Log.v(tag, message.toString()) }
    @JvmStatic @JvmOverloads fun logInfoTagged(message: Any?, tag: String = TAG) { Log.i(tag, message.toString()) }
    @JvmStatic @JvmOverloads fun logWarningTagged(message: Any?, tag: String = TAG) { Log.w(tag, message.toString()) }

    /** Runs [block] now when on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    @JvmField
    val uiListener = UiListener()

    class UiListener {
        fun runOnUiThread(action: Runnable) = AnimUtils.runOnUiThread { action.run() }
    }

    /** The first commit's word wrapper; PoiLabelView calls its static wrap through this field. */
    @JvmField
    val textWrapper = Logger2.TextWrapper()

    /** Bits of the `defaults` int given to a service call. */
    object Flags {
        const val DISPLAY_LOADING = 1
        const val LOG_ERRORS = 2
        const val BLOCK_UI = 4
        const val WAIT_FOR_INFO = 8
        const val DISMISS_ON_RESULT = 16

        @JvmStatic fun shouldDisplayLoading(defaults: Int) = defaults and DISPLAY_LOADING != 0
        @JvmStatic fun shouldLogErrors(defaults: Int) = defaults and LOG_ERRORS != 0
        @JvmStatic fun doesBlockUi(defaults: Int) = defaults and BLOCK_UI != 0
        @JvmStatic fun shouldWaitForInfo(defaults: Int) = defaults and WAIT_FOR_INFO != 0
        @JvmStatic fun shouldDismissOnResult(defaults: Int) = defaults and DISMISS_ON_RESULT != 0
    }

    /** The installed app's version, as sent in request headers. */
    object FloatUpdateListener {
        @JvmStatic
        fun getVersionName(context: Context): String? =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName

        @JvmStatic
        fun getVersionCode(context: Context): Long =
            PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    }

    /** An image file of an animation, to be decoded by a [BitmapProvider]. */
    class ImageAsset(val fileName: String)

    /** Styleables and theme resources of the shared views. */
    object ResourceIds {
        @JvmField val segmentRadioButton: IntArray = R.styleable.SegmentRadioButton
        const val segmentRadioButtonDefaultAppearance = R.styleable.SegmentRadioButton_defaultAppearance
        const val segmentRadioButtonCheckedAppearance = R.styleable.SegmentRadioButton_checkedAppearance

        @JvmField val attributeImageView: IntArray = R.styleable.AttributeImageView
        const val attributeImageViewEnabled = R.styleable.AttributeImageView_attributeEnabled

        @JvmField val autoPlayLottieView: IntArray = R.styleable.AutoPlayLottieView
        const val autoPlayLottieViewAutoPlay = R.styleable.AutoPlayLottieView_autoPlay

        @JvmField val AmountTextViewStyleable: IntArray = R.styleable.AmountTextView
        const val formatterStyleIndex = R.styleable.AmountTextView_formatterStyle
        const val colorStyleIndex = R.styleable.AmountTextView_colorStyle
        const val generateAccessibleIndex = R.styleable.AmountTextView_generateAccessibleText
        const val roleIndex = R.styleable.AmountTextView_accessibilityRole
        const val featureVisibilityIndex = R.styleable.AmountTextView_featureVisibility

        /** Movement colours of amounts: index 0 negative, 1 positive. */
        @JvmField val colorAttrs: IntArray = R.styleable.AmountColors

        /** Theme attribute naming the bottom sheet dialog theme, and the theme used without it. */
        @JvmField val themeAttrs: Int = com.google.android.material.R.attr.bottomSheetDialogTheme
        @JvmField val defaultTheme: Int = com.google.android.material.R.style.Theme_Design_Light_BottomSheetDialog
    }
}
