package app.ui;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Cookies are looked up and stored under the same key, originalRequest.url().toString().
        // The header is added only when a cookie string exists.
        String cookies = CookieStore.INSTANCE.getCookie(originalRequest.url().toString());
        if (cookies != null) {
            AnimUtils.logDebug("Setting cookie");
            originalRequest = originalRequest.newBuilder()
                    .header("Cookie", cookies)
                    .build();
        }
        Response response = chain.proceed(originalRequest);
        // Each Set-Cookie header is saved separately.
        for (String cookie : response.headers("Set-Cookie")) {
            AnimUtils.logDebug("Storing cookie");
            CookieStore.INSTANCE.saveCookie(originalRequest.url().toString(), cookie);
        }
        return response;
    }
}
