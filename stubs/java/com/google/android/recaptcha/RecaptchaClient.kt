// Stand-in for the reCAPTCHA Enterprise SDK client type (com.google.android.recaptcha), which is
// not served. Nothing creates one here (see Recaptcha.getClient).
package com.google.android.recaptcha

interface RecaptchaClient {

    /** Runs the given action and gives its token, or the failure. */
    suspend fun execute(action: RecaptchaAction): Result<String>
}
