/*
 * Turns push payload maps into PushMessage objects, stores the push token and checks whether Nomo
 * is available. buildPushMessage logs every extra and resolves the "type" extra to a PushType. It
 * then creates that type's content class and fills it from the same map. The token is read and
 * saved under the user id passed in.
 */
package app.ui

import com.google.gson.reflect.TypeToken

class PushProcessor
{

    companion object Parser {

        fun buildPushMessage(data: Map<String, String>?) : PushMessage?
        {
            if (data == null)
            {nomoLogWarning("Extras Data null"); return null }
            else
            { nomoLogInfo("PUSH extras listing")}
            for ((key, value) in data)
            {
                val entry = String.format("%s %s (%s)", key, value.toString(), value)
                nomoLogInfo(entry)
            }
            var type: PushType? = null
            // A missing type becomes valueOf(""), which throws. The exception is logged and type
            // stays null, so a plain PushMessage is built.
            try { type = PushType.valueOf(data["type"]?:"") }
            catch (ex: Exception)
            { nomoLogWarning("Received unknow push type"); nomoLogError(ex) }

            val push: PushMessage = createPushContent(type)
            push.fillWithExtras(data)
            return  push
        }

        private fun createPushContent(type: PushType?): PushMessage
        {
            var content: PushMessage? = null
            try
            { content = type?.pushContentClass?.newInstance() as? PushMessage }
            catch (ex: Exception)
            { nomoLogError(ex); content = PushMessage() }
            // A plain PushMessage is also used when the type is null or its class is not a
            // PushMessage.
            return content?: PushMessage()
        }

        ///********* Push registration
        fun getPushToken(default: String) : String?
        {
            // Read under the user id [default] (the callers' "" is this device's, not a user's).
            return PrefsHelper.getValue("PUSH_TOKEN_NOMO", TypeToken.get(String::class.java), null, default)
        }

        fun savePushToken(token: String, options: String?)
        {
            // Kept under the same user id getPushToken("") reads (with none, saveValue keeps nothing).
            PrefsHelper.saveValue("PUSH_TOKEN_NOMO", token, options ?: "")
        }

        ///********* Nomo availability

        fun isNomoAvailable(): Boolean
        {
            val actions: List<String> = MenuItem2().getNomoFunctionCodes()
            val nomoList: Array<String>? = NomoCodeSource().nomoCodes
            // Check Nomo codes
            if (nomoList == null || AccountRepository.isEmpty(actions))
            {return false}
            // True only when every function code is among the Nomo codes. Null codes or an empty
            // action list give false.
            return actions.all { nomoList.contains(it) }
        }
    }
}
