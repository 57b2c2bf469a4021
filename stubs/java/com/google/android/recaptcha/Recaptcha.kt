// Stand-in for the reCAPTCHA Enterprise SDK (com.google.android.recaptcha), which is not served.
// No client can be created here: getClient always fails, so the login flow reports its captcha
// error instead of sending a token.
package com.google.android.recaptcha

import android.app.Application

object Recaptcha {

    @JvmStatic
    suspend fun getClient(application: Application, siteKey: String): Result<RecaptchaClient> =
            Result.failure(RecaptchaException(RecaptchaErrorCode.INTERNAL_ERROR, "reCAPTCHA SDK not available in this build"))
}
