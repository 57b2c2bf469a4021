/*
 * Shows a screen hosting ServiceListFragment, titled from an intent extra, with an empty string
 * when the extra is absent. createIntent chooses the title string by whether a session exists. It
 * decodes the title first when it carries the encoded prefix. It then stores the title under the
 * same extra key the title lambda reads.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.cic_prod.epasal.R
import java.nio.charset.StandardCharsets

class LoadingActivity : SingleFragmentActivity(ServiceListFragment::class.java, { activity ->
    activity.intent.getStringExtra("com.ei.spidengine.controls.loading.SpidLoadingActivity.ACTIVITY_TITLE")
        ?: ""
}) {
    companion object {
        private var decodeKey: Byte = -89
        private var opaqueSeed: Int = 1
        private var opaqueState: Int = 0

        fun createIntent(context: Context): Intent {
            val resid = if (SessionManager.getInstance().hasSession()) R.string.credits_title else R.string.settings_deauth_title
            var value = context.getString(resid)
            // Titles with this prefix are stored encoded
            if (value.startsWith("',\"")) {
                opaqueState = (opaqueSeed + 37) % 128
                // Drops the three-character prefix so only the Base64 payload reaches decode.
                val substring = value.substring(3)
                val objArr = arrayOfNulls<Any>(1)
                decode(substring, objArr)
                // decode hands back its result through the array's only slot.
                value = (objArr[0] as String).intern()
            }
            val intent = ActivityLauncher.createIntent(
                context,
                LoadingActivity::class.java,
                Bundle().withSerializable("com.ei.spidengine.controls.loading.SpidLoadingActivity.ACTIVITY_TITLE", value)
            )
            val next = opaqueSeed + 81
            opaqueState = next % 128
            if (next % 2 != 0) {
                16 / 0
            }
            return intent
        }

        // Base64-decodes the input, then reverses it and XORs each byte with the key
        private fun decode(str: String, objArr: Array<Any?>) {
            val decodedBytes = Base64.decode(str, 0)
            val size: Int = decodedBytes.size
            val bytes = ByteArray(size)
            for (i in 0 until size) {
                // Reads from the end, so output byte i comes from input byte size - i - 1. With
                // size 3, i = 0 takes index 2.
                bytes[i] = (decodedBytes[size - i - 1].toInt() xor decodeKey.toInt()).toByte()
            }
            objArr[0] = String(bytes, StandardCharsets.UTF_8)
        }
    }
}
