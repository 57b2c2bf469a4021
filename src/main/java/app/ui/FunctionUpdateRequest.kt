/*
 * Builds a non-cacheable request that sends a function-category change and parses the reply as a
 * plain ResponseBase. The request carries the token, a mode, the category codes joined by
 * semicolons, the device model, the application code and _wsversion 1. The constructor is private,
 * so instances come from createAdd or createUpdate, which append _N to codes that are disabled or
 * new.
 */
package app.ui

import android.os.Build

class FunctionUpdateRequest private constructor(token: String, categories: Array<String>?, mode: ChangeType) : DismissibleNode(Res.getString2(2131889186)) {

    init {
        addParameter("worldId",Res.getString2(2131889903))
        addParameter("token",token)
        addParameter("mode",mode)
        // A null array sends a null categories value; otherwise ["A","B_N"] is joined with ";"
        // into "A;B_N".
        addParameter("categories",if(categories!=null) ArrayUtils.join(categories,";") else null)
        addParameter("deviceModel", Build.MODEL)
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("_wsversion", "1")
    }

    override fun getResponse(): ResponseParser<out ResponseBase?> {
        return createParser()
    }

    fun createParser(): TypedResponseParser<ResponseBase> {
        return TypedResponseParser<ResponseBase>(ResponseBase::class.java)
    }

    override fun isCacheable(): Boolean {
        return false
    }

    companion object FunctionRequestFactory {
        fun createAdd(token: String, functionCode: String, enabled: Boolean): FunctionUpdateRequest {
            // For example, createAdd(t, "X", false) sends ["X_N"] with mode ADD, while enabled
            // true sends ["X"].
            val categories=arrayOf(functionCode+(if(enabled) "" else "_N"))
            return FunctionUpdateRequest(token,categories, ChangeType.ADD)
        }

        fun createUpdate(
            token: String,
            functions: List<FunctionData>?,
            newFunctions: List<FunctionData>?
        ): FunctionUpdateRequest {
            // Existing functions come first unchanged and new ones follow with _N, so [A] and [B]
            // give "A;B_N"; two nulls give an empty array.
            val categoryCodes = ArrayList<String>()
           functions?.forEach {
                categoryCodes.add(it.functionCode)
            }
            newFunctions?.forEach {
                categoryCodes.add(it.functionCode+"_N")
            }

            val categories=categoryCodes.toTypedArray()
            return FunctionUpdateRequest(token,categories, ChangeType.UPDATE)
        }
    }
}
