/*
 * Parses a response of a chosen ResponseBase subtype. It reads either XML through
 * AccountRepository.parseXml, then attaches the given headers, or a JSON string through the shared
 * GsonProvider Gson. Either way, the result lives in the inherited holder and is read back with
 * result().
 */
package app.ui

import com.ei.webservice.exceptions.ParserException
import io.reactivex.Single
import org.xml.sax.InputSource

open class TypedResponseParser<T : ResponseBase>(override val entityClass: Class<T>) : AbstractTypedParser<T>(),
    ResponseParser<T> {

    override fun parseResponse(source: InputSource, headers: Headers): Single<T> {

        return Single.create { callback ->
            try {
                AccountRepository.parseXml(source, this@TypedResponseParser)
                result().apply {
                    this.headers = headers
                }
                callback.onSuccess(result())
            } catch (e: Exception) {
                // Parse errors reach the subscriber as ParserException on the Single and are not
                // thrown.
                callback.onError(ParserException(e))
            }
        }
    }

    public override fun parse(json: String) {
        setResult(GsonProvider.gson.fromJson(json, entityClass))
    }

    companion object

}
