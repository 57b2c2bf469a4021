/*
 * Opens a URL either as a plain intent from PageLoader.Builder or as a custom tab launched through
 * a PageLoader. The custom tab gets extra query parameters, theme colors, a tinted close icon and
 * an optional sheet. launchCustomTab drives that path and calls buildDialog and tintBitmap. An
 * instance only forwards Lottie compositions from onResult to the EventDispatcher2 it was built
 * with.
 */
package app.ui

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.net.Uri
import android.view.Window
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieComposition
import com.cic_prod.epasal.R

/**
 * Browser launcher allowing use of Custom Tabs
 *
 */
@Deprecated("Deprecated")
class CustomTabLauncher : EventDispatcher2.Callback {

    private var listener : EventDispatcher2? = null

    constructor()
    constructor(listener: EventDispatcher2) { this.listener = listener }


    override fun onResult(con: LottieComposition) {
        listener!!.dispatch(con)
    }

    companion object {

        /**
         * Yields null when FeatureChecks disables custom tabs, so launch then gets no dialog; the
         * trailing lambda does nothing.
         */
        fun buildDialog() = if (FeatureChecks.isCustomTabsEnabled()) DialogFactory.createSheet(
                title = R.string.backup_jpg_data.string(),
                message = R.string.dashboard_transfer_confirm.string(),
                buttonPositive = R.string.text_desc_cancel_dialog.string(),
                buttonNegative = R.string.camera_consent_cancel.string(),
                {

                }
        ) else null

        /**
         * Launches a custom tab for [url] through the given [PageLoader],
         * or starts the plain intent when [useNativeFallback] is set and no [ticket] is given.
         *
         * @param ds [PageLoader]
         * @param activity context to use to launch the custom tab
         * @param url URL to open
         */
        fun launchCustomTab(ds: PageLoader,
                            activity: FragmentActivity,
                            url : String,
                            title : String = "",
                            showTitle : Boolean = false,
                            ticket: TicketData? = null,
                            onDismiss: (() -> Unit)? = null,
                            showDialog: Boolean = SessionManager.isSessionActive(),
                            useNativeFallback: Boolean = false
        ) {

            // A non-null ticket forces the custom tab path even with useNativeFallback set; the
            // intent path skips query parameters, colors and the close icon.
            if (ticket == null && useNativeFallback) {
                activity.startActivity(
                        PageLoader.Builder().buildIntent(activity, url, title, showTitle)
                )
                return
            }

            // decodeResource returns null when the resource cannot be decoded as a bitmap;
            // tintBitmap then hands null to launch as closeIcon.
            val icon = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_arrow_back)

            val uriBuilder = Uri.parse(url).buildUpon()

            // add URL params
            UrlParams.getParams(url, BrowserType.CUSTOM_TAB)?.forEach { (key, value) ->
                uriBuilder.appendQueryParameter(key, value)
            }

            // Parameters are appended, not replaced: a URL ending in ?a=1 with params {b to 2}
            // becomes ?a=1&b=2, and a key already present appears twice; a null map adds nothing.
            val finalUrl = uriBuilder.build().toString()

            // Both colors are read from the loader's context when it is non-null, otherwise from
            // the activity.
            val tabColor = ThemeAttributeReader(ds.context ?: activity).getColor(37, R.color.white)
            val tint = ThemeAttributeReader(ds.context ?: activity).getColor(38, R.color.blue10)

            ds.launch(activity, finalUrl, tabColor, closeIcon = tintBitmap(icon, tint), title = title,
                    customTabBuilder = PageLoader.Builder(), showTitle = showTitle,
                    dialog = when (showDialog) {
                        // A sheet is shown only when showDialog is true and the feature check
                        // passes; showDialog defaults to whether a session is active at call time.
                        true -> buildDialog()
                        else -> null
                    },
                    onDismiss = onDismiss
            )
        }

        /** A copy of [bitmap] painted in [color] wherever it is not transparent. */
        private fun tintBitmap(bitmap: Bitmap?, color: Int): Bitmap? {
            bitmap ?: return null
            val tinted = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            // SRC_IN keeps each source pixel's alpha and replaces its color with color, so
            // transparent pixels stay transparent in the new bitmap.
            val paint = Paint().apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
            Canvas(tinted).drawBitmap(bitmap, 0f, 0f, paint)
            return tinted
        }

        @JvmStatic fun getScreenWidth(res: Resources): Int {
            return res.displayMetrics.widthPixels
        }

        @JvmStatic fun getVisibleTop(host: Activity): Int {
            val displayRectangle = Rect()

            val window: Window = host.window

            window
                .decorView
                .getWindowVisibleDisplayFrame(displayRectangle)

            // The visible display frame excludes areas covered by system decorations such as the
            // status bar, so its top is the first row the window can show.
            return displayRectangle.top
        }
    }

}
