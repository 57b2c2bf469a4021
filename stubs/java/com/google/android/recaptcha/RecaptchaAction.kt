// Stand-in for the reCAPTCHA Enterprise SDK action type (com.google.android.recaptcha), which is
// not served.
package com.google.android.recaptcha

class RecaptchaAction private constructor(val action: String) {

    companion object {
        @JvmField
        val LOGIN = RecaptchaAction("login")
    }
}
