package app.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable

/**
 * Build description read by ACRA (the fields of a BuildConfig class, taken from the installed
 * package when first read), the web settings installed at start, and small helpers for bundles,
 * intents, files and images.
 */
object Bundles {

    private val packageInfo = BaseApplication.getContext()?.let {
        it.packageManager.getPackageInfo(it.packageName, 0)
    }

    @JvmField
    val DEBUG: Boolean = BaseApplication.getContext()
        ?.let { it.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 } ?: false

    @JvmField
    val APPLICATION_ID: String? = BaseApplication.getContext()?.packageName

    @JvmField
    val BUILD_TYPE: String = if (DEBUG) "debug" else "release"

    /** This build has no product flavours. */
    @JvmField
    val FLAVOR: String = ""

    @JvmField
    @Suppress("DEPRECATION")
    val VERSION_CODE: Int = packageInfo?.versionCode ?: 0

    @JvmField
    val VERSION_NAME: String? = packageInfo?.versionName

    /** The web settings installed at start. */
    var webConfig: WebConfig? = null
        private set

    @JvmStatic
    fun install(config: WebConfig) {
        webConfig = config
    }

    @JvmStatic
    fun putSerializableExtra(bundle: Bundle, key: String, value: Serializable?): Bundle =
        bundle.apply { putSerializable(key, value) }

    @JvmStatic
    fun putStringExtra(bundle: Bundle, key: String, value: String?): Bundle =
        bundle.apply { putString(key, value) }

    @JvmStatic
    fun putParcelableExtra(bundle: Bundle, key: String, value: Parcelable?): Bundle =
        bundle.apply { putParcelable(key, value) }

    @JvmStatic
    fun putParcelable(bundle: Bundle, key: String, value: Parcelable?): Bundle =
        putParcelableExtra(bundle, key, value)

    /** Runs [block] only when both values are present; null otherwise. */
    fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
        if (a != null && b != null) block(a, b) else null

    fun <A : Any, B : Any, C : Any, R> safeLet(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
        if (a != null && b != null && c != null) block(a, b, c) else null

    fun <A : Any, B : Any, R> withFragment(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    fun <A : Any, B : Any, R> withParams(a: A?, b: B?, block: (A, B) -> R): R? = safeLet(a, b, block)

    /** The entry names of resource ids (layout names for layout ids), as SPID items name them. */
    fun toStringList(resIds: List<Int>): List<String> = resIds.map { it.toResourceName() }

    /** The SPID link settings in force (link factory, URL predicate, handlers). */
    fun currentConfig(): SpidLinkHandler = ComponentDsl.spidLinkHandler

    /** The factories of the dialogs and sheets that report the calls of followed SPID links. */
    fun handlers(): DialogFactory2 = ComponentDsl.dialogFactory

    /** The application, which builds the app's configured HTTP client ([BaseApplication.buildRequest]). */
    @JvmStatic
    fun getHttpConfig(): BaseApplication = AppContext.instance

    fun isNullOrEmpty(values: Collection<*>?): Boolean = values == null || values.isEmpty()

    /** True when the activity was started with startActivityForResult. */
    fun isStartedForResult(activity: Activity?): Boolean = activity?.callingActivity != null

    fun replaceFragment(activity: AppCompatActivity, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commitAllowingStateLoss()
    }

    fun showSheet(activity: FragmentActivity, sheet: DialogFragment) {
        sheet.show(activity.supportFragmentManager, sheet.javaClass.simpleName)
    }

    /** Starts [intent]; a missing target activity is logged instead of crashing. */
    fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            handleMissingActivity(e, intent)
        }
    }

    fun handleMissingActivity(e: ActivityNotFoundException, intent: Intent) {
        Logger.error("No activity found for ${intent.action} ${intent.data ?: ""}: ${e.message}")
    }

    /** The store page of [packageName]. */
    fun storeIntent(context: Context, packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .takeIf { it.resolveActivity(context.packageManager) != null }
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))

    /** The app page of [packageName] in the alternative store used where Play services are missing. */
    fun alternativeStoreIntent(context: Context, packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=$packageName"))
            .takeIf { it.resolveActivity(context.packageManager) != null }
            ?: storeIntent(context, packageName)

    fun tint(drawable: Drawable, color: Int): Drawable =
        DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }

    /** Milliseconds elapsed since [timeMillis]. */
    @JvmStatic
    fun ageMs(timeMillis: Long): Long = System.currentTimeMillis() - timeMillis

    /** The MIME type guessed from the uri's file extension. */
    fun getMimeType(uri: Uri): String? =
        MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            ?.lowercase()
            ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }

    /** The display name of a content uri, or its last path segment. */
    fun getFileName(uri: Uri, context: Context): String? {
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) return cursor.getString(0)
            }
        }
        return uri.lastPathSegment
    }

    /** Renders the first page of a PDF into a PNG under the cache folder [dir]; null on failure. */
    fun createPdfPreview(uri: Uri, context: Context, dir: String): Uri? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { fd ->
            PdfRenderer(fd).use { renderer ->
                renderer.openPage(0).use { page ->
                    val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    val folder = File(context.cacheDir, dir).apply { mkdirs() }
                    val file = File(folder, "preview_${uri.lastPathSegment?.hashCode() ?: 0}.png")
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    Uri.fromFile(file)
                }
            }
        }
    } catch (e: Exception) {
        Logger.error("PDF preview failed: ${e.message}")
        null
    }

    /** Shows [uri] in [image]; null when there is nothing to show. */
    fun loadImage(image: ImageView, context: Context, uri: Uri?): Unit? =
        uri?.let { image.setImageURI(it) }

    /** [config] continuing to [url] when it names no application of its own. */
    fun withUrl(config: AppLinksConfigurationModel, url: String): AppLinksConfigurationModel =
        if (config.postAuthenticationApplication?.url != null) config
        else AppLinksConfigurationModel(config.client, OAuthPrecheck.PostAuthenticationApplication(url))

    /** The OAuth2 request the login screen carries out for an app link's [config]. */
    fun toAuthRequest(config: AppLinksConfigurationModel): AuthRequest =
        AuthRequest(client = config.client, postAuthenticationApplication = config.postAuthenticationApplication)

}
