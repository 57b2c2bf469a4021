package app.ui

import android.net.Uri
import java.io.File

/**
 * Downloads the file at [url] into the app's download folder through [FileDownloader]: a start
 * event, then a success holding the file, or the error.
 */
class DownloadFileService(private val url: String) {

    fun execute(): Observable<AuthResult> = Observable.create<AuthResult> { emitter ->
        emitter.onNext(ContactsStartEvent())
        val context = AccountRepository.getContext()
        val folder = File(context.cacheDir, (context.applicationContext as BaseApplication).downloadDirName.orEmpty())
        folder.mkdirs()
        val target = File(folder, Uri.parse(url).lastPathSegment ?: "download")
        FileDownloader.start2(url, target, null, null, object : DownloadListener {
            override fun onSizeKnown(size: Int) {}

            override fun onProgress(downloaded: Long, total: Long) {}

            override fun onComplete(file: File) {
                emitter.onNext(AuthSuccess(file))
                emitter.onComplete()
            }

            override fun onError(error: Throwable) {
                emitter.onNext(AuthError(error, -1))
                emitter.onComplete()
            }

            override fun onInterrupted() {
                emitter.onComplete()
            }
        })
    }
}
