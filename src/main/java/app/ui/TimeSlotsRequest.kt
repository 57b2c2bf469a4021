package app.ui

import com.cic_prod.epasal.R

/**
 * Web-callback schedule query: the callback modes and the open days and hours. Its response is a
 * [WebCallbackResponse].
 *
 * @param slotId value sent as the origin; not sent when null
 */
class TimeSlotsRequest(slotId: String?) : RequestBase(ResourceStrings.getString(R.string.ws_web_callback_time_slots)) {

    init {
        put("codeSite", ResourceStrings.getString(2131887604))
        // A blank schedule definition is left out, as in CallSlotRequest.
        ResourceStrings.getString(2131887603).takeUnless { TextUtil.isBlank(it) }
            ?.let { put("codeDefinitionHoraires", it) }
        slotId?.let { put("origin", it) }
    }

    override fun createResponseHandler(): BaseXmlParser<out ResponseWrapper<*>> = WebCallbackPropertiesParser()
}
