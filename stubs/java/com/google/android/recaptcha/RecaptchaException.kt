// Stand-in for the reCAPTCHA Enterprise SDK exception (com.google.android.recaptcha), which is
// not served.
package com.google.android.recaptcha

class RecaptchaException(val errorCode: RecaptchaErrorCode, message: String? = null) : Exception(message)
