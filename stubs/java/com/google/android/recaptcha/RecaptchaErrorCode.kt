// Stand-in for the reCAPTCHA Enterprise SDK error codes (com.google.android.recaptcha), which is
// not served.
package com.google.android.recaptcha

enum class RecaptchaErrorCode {
    INTERNAL_ERROR
}
