package app.ui

import com.cic_prod.epasal.R

/**
 * Checks the contract of the logged-in user; the answer is a [PendingData].
 */
class ContractCheckService : ContentNode(Res.getString(R.string.ws_contract_check)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
    }

    override fun getResponse(): ResponseParser<out BaseResponse?> = TypedResponseParser(PendingData::class.java)
}
