package app.livre.handlers;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * After the response cookies are stored, every fennevia_user cookie for that URI is set to version
 * 0, the same version ApiClient uses when it seeds the cookie.
 */
public final class SessionCookieManager extends CookieManager {
    @Override
    public final void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // super runs first so that the new cookies are already in the store when they are
        // adjusted.
        super.put(uri, responseHeaders);
        for (HttpCookie httpCookie : getCookieStore().get(uri)) {
            if ("fennevia_user".equals(httpCookie.getName())) {
                httpCookie.setVersion(0);
            }
        }
    }

    public SessionCookieManager(CookieStore cookieStore, CookiePolicy cookiePolicy) {
        // A null store makes CookieManager use its default in-memory store.
        super(cookieStore, cookiePolicy);
    }
}
