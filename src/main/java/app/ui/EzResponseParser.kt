/*
 * Turns an XML source into a SimpleResponse and delivers it through an RxJava Single. parse runs
 * XmlDeserializer against this parser, then emits whatever response the inherited holder has at
 * that point. load is a second way to fill that holder: it builds a SimpleResponse with return
 * code 0 from a URI and a name.
 */
package app.ui

import android.net.Uri
import com.ei.webservice.exceptions.ParserException
import io.reactivex.Single
import org.xml.sax.InputSource
import java.io.IOException

open class EzResponseParser(private val entityClass: Class<SimpleResponse>) : TypedResponseHolder<SimpleResponse>(),
    XmlParser<SimpleResponse> {

    override fun getResponseClass(): Class<SimpleResponse> = entityClass

    override fun parse(source: InputSource, headers: Headers): Single<SimpleResponse> {
        return Single.create { callback ->
            try {
                XmlDeserializer.deserialize(this@EzResponseParser, source, headers)
                callback.onSuccess(response)
            } catch (throwable: Throwable) {
                // Any failure, including one from deserialization, reaches the subscriber as a
                // ParserException and is not thrown to the caller.
                callback.onError(ParserException(throwable))
            }
        }
    }

    @Throws(IOException::class)
    open fun load(uri: Uri?, name: String?) {
        // A null URI is rejected before anything is stored, so the held response stays as it was.
        if (uri == null) throw IOException()
        setResponse(SimpleResponse().apply {
            this.returnCode = 0
            this.setUri(uri)
            this.setName(name)
        })
    }

    companion object {
        fun create(): EzResponseParser {
            return EzResponseParser(SimpleResponse::class.java)
        }
    }
}
