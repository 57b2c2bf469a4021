package app.ui

object CookieSaver : (ResultEvent) -> Unit {
    override fun invoke(result: ResultEvent) {
        when (result) {
            is SuccessEvent -> {
                val cookieResponse = result.response as? CookieResponse
                cookieResponse?.cookies?.entries?.forEach {
                    cookieResponse.url?.let { url ->
                        CookieStore.saveCookie(url, "${it.key}=${it.value}")
                    }
                }
            }
            else -> Unit
        }
    }
}
