/*
 * Loads an image into an ImageView: a Request is resolved to a cache key, served from the memory
 * cache when present, and otherwise decoded on a small thread pool and posted back to the main
 * thread. The pending map ties each view to the key of its latest request, so a result arriving
 * after the view was cleared or reused is dropped. Decoded bitmaps are cached even when their view
 * no longer wants them. One instance is shared, created on first access.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import androidx.annotation.DrawableRes
import okhttp3.OkHttpClient
import okhttp3.Request as HttpRequest
import java.io.File
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Loads images from URLs or files into image views, off the main thread, keeping decoded images in
 * a memory cache. A view shows the image of the last request made for it.
 */
class ImageLoader private constructor(context: Context) {

    private val appContext = context.applicationContext
    /**
     * The cache is sized in kilobytes, an eighth of the maximum heap; for example, a 256 MB heap
     * gives 32768 KB. sizeOf reports in the same unit, so a 1000×1000 ARGB_8888 bitmap (4,000,000
     * bytes) counts as 3906.
     */
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }
    /**
     * Weak keys let views that are otherwise unreachable drop out of the map without being
     * cleared.
     */
    private val pending = WeakHashMap<ImageView, String>()

    fun load(url: String?): Request = Request(url)

    /**
     * Files are keyed by their file URI string, the same key that invalidate removes.
     */
    fun load(file: File?): Request = Request(file?.let { Uri.fromFile(it).toString() })

    /** Cancels the load pending for [view] and empties it. */
    fun clear(view: ImageView) {
        // Without an entry for the view, a load still running for it fails its key check and is
        // discarded.
        pending.remove(view)
        view.setImageDrawable(null)
    }

    /** Forgets the cached image of [file], so the next load reads it again. */
    fun invalidate(file: File) {
        // Only the default key is removed; an image loaded under a custom key set with key() stays
        // cached.
        cache.remove(Uri.fromFile(file).toString())
    }

    /** Loading options. */
    class Options {
        var fade = true
            private set

        fun disableFade(): Options = apply { fade = false }
    }

    /** One image to load; [into] starts it. */
    inner class Request(private val url: String?) {
        /**
         * Defaults to the URL, so requests for the same URL share one cache entry unless key()
         * overrides it.
         */
        private var cacheKey: String? = url
        @DrawableRes
        private var placeholderRes = 0
        private val options = Options()

        fun key(key: String?): Request = apply { cacheKey = key }

        fun placeholder(@DrawableRes resId: Int): Request = apply { placeholderRes = resId }

        fun options(): Options = options

        @JvmOverloads
        fun into(view: ImageView?, callback: ViewAttachCallback? = null) {
            view ?: return
            val key = cacheKey ?: url
            // A blank URL or a null key empties the view and reports an error without starting a
            // load.
            if (url.isNullOrBlank() || key == null) {
                clear(view)
                callback?.onError()
                return
            }
            // Recorded before the cache lookup, so even a cache hit supersedes an earlier load
            // still running for this view.
            pending[view] = key
            cache.get(key)?.let {
                view.setImageBitmap(it)
                callback?.onSuccess()
                return
            }
            // While loading, the view shows the placeholder, or nothing when none was set.
            if (placeholderRes != 0) view.setImageResource(placeholderRes) else view.setImageDrawable(null)
            executor.execute {
                // Any exception from decoding is logged and treated as a missing image.
                val bitmap = try {
                    decode(url)
                } catch (e: Exception) {
                    AnimUtils.logWarning("Image not loaded: $url")
                    null
                }
                // Cached before the view check, so a later request for the same key hits the
                // cache.
                bitmap?.let { cache.put(key, it) }
                mainHandler.post {
                    // A later request for the same view wins over this one.
                    if (pending[view] != key) return@post
                    pending.remove(view)
                    if (bitmap == null) {
                        callback?.onError()
                        return@post
                    }
                    view.setImageBitmap(bitmap)
                    // The fade runs only on freshly decoded images; cache hits are shown at once.
                    if (options.fade) {
                        view.alpha = 0f
                        view.animate().alpha(1f).setDuration(FADE_DURATION_MS).start()
                    }
                    callback?.onSuccess()
                }
            }
        }
    }

    /**
     * Chooses the reader from the URI scheme: HTTP bodies are decoded only for successful
     * responses, content and resource URIs go through the content resolver, and anything without a
     * known scheme, such as /sdcard/a.png, is read as a file path.
     */
    private fun decode(url: String): Bitmap? {
        val uri = Uri.parse(url)
        return when (uri.scheme) {
            "http", "https" -> httpClient.newCall(HttpRequest.Builder().url(url).build()).execute().use { response ->
                response.body?.bytes()?.takeIf { response.isSuccessful }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            }
            "content", "android.resource" -> appContext.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            "file" -> BitmapFactory.decodeFile(uri.path)
            else -> BitmapFactory.decodeFile(url)
        }
    }

    companion object {
        private const val FADE_DURATION_MS = 200L
        /**
         * At most three images are decoded at once; further requests wait in the queue.
         */
        private val executor = Executors.newFixedThreadPool(3)
        private val mainHandler = Handler(Looper.getMainLooper())
        private val httpClient = OkHttpClient()
        @Volatile
        private var instance: ImageLoader? = null

        /**
         * Double-checked locking over the volatile field creates a single instance; it keeps only
         * the application context.
         */
        @JvmStatic
        fun getInstance(context: Context): ImageLoader =
            instance ?: synchronized(this) { instance ?: ImageLoader(context).also { instance = it } }

        @JvmStatic
        fun get(context: Context): ImageLoader = getInstance(context)

        @JvmStatic
        fun with(context: Context): ImageLoader = getInstance(context)

        /** Loads [url] into [view]. */
        @JvmStatic
        fun setImageUrl(view: ImageView, url: String?) {
            getInstance(view.context).load(url).into(view)
        }
    }
}
