/*
 * Base for fingerprint listeners that sort error codes into help, ignore, cancel or report to a
 * callback. Subclasses supply the message resource and the cancel and help handlers. Reports pass
 * false to the callback, and help messages pass true. Before it is sent, a message starting with a
 * fixed three-character prefix is decoded.
 */
package com.ei.utils.fingerprint

import android.content.Context
import android.util.Base64

import java.nio.charset.StandardCharsets

import app.ui.ResultListener

abstract class EiFingerprintListener(
    protected val callback: ResultListener?,
    protected val context: Context
) {
    abstract protected val messageResId: Int

    open fun onError(errorCode: Int, errString: CharSequence) {
        // Codes 2, 5 and 10 are handled here, and any other code becomes an EIFingerprintException
        // report.
        when (errorCode) {
            2 -> {
                onHelp()
            }
            5 -> {
                // Nothing to report for this code
            }
            10 -> {
                onUserCancel()
            }
            else -> {
                reportError(EIFingerprintException(errorCode, errString))
            }
        }
    }

    abstract fun onUserCancel()
    abstract fun onHelp()

    open fun reportError(e: Exception) {
        // Without a callback nothing is reported.
        val fingerprintCallback = callback ?: return
        var callbackMessage = context.getString(messageResId)
        // A string with the prefix is decoded after the prefix is removed. Any other string is
        // sent as it is.
        if (callbackMessage.startsWith("',\"")) {
            callbackMessage = callbackMessage.substring(3)
            val decoded = arrayOfNulls<Any?>(1)
            decodeText(callbackMessage, decoded)
            callbackMessage = (decoded[0] as String).intern()
        }
        fingerprintCallback.onResult(callbackMessage, false)
    }

    open fun onHelpMessage(helpCode: Int, helpString: CharSequence) {
        callback?.onResult(helpString.toString(), true)
    }

    /**
     * toString gives, for code 7 and message "x", the text "Code: 7 message: x".
     */
    class EIFingerprintException(val errorCode: Int, val errorMessage: CharSequence) : Exception() {
        override fun toString(): String {
            return "Code: " + errorCode + " message: " + errorMessage
        }
    }

    // Base64-decodes the text, reverses its bytes and XORs each with the key
    private fun decodeText(encoded: String, result: Array<Any?>) {
        val inputBytes = Base64.decode(encoded, 0)
        val decodedBytes = ByteArray(inputBytes.size)
        var i = 0
        while (i < inputBytes.size) {
            // Output byte i comes from input byte size-1-i, so for 4 bytes output 0 uses input 3,
            // and so on.
            decodedBytes[i] = (inputBytes.get(inputBytes.size - i - 1).toInt() xor xorKey.toInt()).toByte()
            i++
        }
        result[0] = String(decodedBytes, StandardCharsets.UTF_8)
    }

    companion object {
        private var xorKey: Byte = 167.toByte() // 0xA7 signed
    }
}
