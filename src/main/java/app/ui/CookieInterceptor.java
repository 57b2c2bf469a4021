package app.ui;

import java.io.IOException;

import app.ui.Yl;
import app.ui.Yo;
import app.ui.Yq;

public final class CookieInterceptor implements Yl {
    @Override
    public Yq auX(Yl.AUx chain) throws IOException {
        Yo originalRequest = chain.Aux();
        // Cookies are looked up and stored under the same key, originalRequest.AuX(). The header
        // is added only when a cookie string exists.
        String cookies = CookieStore.INSTANCE.getCookie(originalRequest.AuX());
        if (cookies != null) {
            AnimUtils.logDebug("Setting cookie");
            originalRequest = originalRequest.aUX()
                    .AUx("Cookie", cookies)
                    .aux();
        }
        Yq response = chain.AUx(originalRequest);
        // Each Set-Cookie header is saved separately.
        for (String cookie : response.con().values("Set-Cookie")) {
            AnimUtils.logDebug("Storing cookie");
            CookieStore.INSTANCE.saveCookie(originalRequest.AuX(), cookie);
        }
        return response;
    }
}
