/*
 * Sends JSON requests to one fixed API host and keeps a login cookie across process restarts.
 * Every constructor installs the shared cookie manager as the process-wide default, so
 * HttpURLConnection stores and sends cookies through it, and the first constructor in a process
 * also seeds the saved session user as a cookie. request opens a connection, optionally posts a
 * JSON body and reads the reply as JSON. It turns error statuses into ApiException and, after a
 * success, writes the current session cookie back to LibraryStore.
 */
package app.livre.handlers;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

import store.LibraryStore;

public final class ApiClient {
    /**
     * Guarded by the ApiClient class lock. Once true, later constructors skip seeding even if the
     * saved user has changed since.
     */
    public static boolean cookieSeeded;
    /**
     * A null store gives the default in-memory store, and ACCEPT_ORIGINAL_SERVER keeps only
     * cookies whose domain matches the server that sent them.
     */
    public static final SessionCookieManager cookieManager = new SessionCookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);

    public final LibraryStore settings;

    public ApiClient(Context context) {
        this.settings = new LibraryStore(context);
        CookieManager manager = cookieManager;
        CookieHandler.setDefault(manager);
        // The lock makes seeding happen once even when two threads construct clients at the same
        // time.
        synchronized (ApiClient.class) {
            if (!cookieSeeded) {
                String user = this.settings.getSessionUser();
                // With no saved user nothing is added, but the flag is still set below, so seeding
                // is not tried again in this process.
                if (!user.isEmpty()) {
                    CookieStore cookieStore = manager.getCookieStore();
                    URI uri = URI.create("https://streaming.example");
                    HttpCookie httpCookie = new HttpCookie("fennevia_user", user);
                    httpCookie.setVersion(0);
                    httpCookie.setPath("/");
                    httpCookie.setSecure(true);
                    cookieStore.add(uri, httpCookie);
                }
                cookieSeeded = true;
            }
        }
    }

    /**
     * Form-encodes with UTF-8, so a space becomes '+', and the checked exception is rethrown
     * unchecked.
     */
    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final JSONObject request(String path, JSONObject body) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("https://streaming.example" + path).openConnection();
        // A stalled connect fails after 15 s and a stalled read after 45 s, each with an
        // IOException.
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(45000);
        httpURLConnection.setRequestProperty("Accept", "application/json");
        // A null body leaves the default GET method. Any body turns the call into a JSON POST.
        if (body != null) {
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Origin", "https://streaming.example");
            httpURLConnection.setDoOutput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                outputStream.write(body.toString().getBytes("UTF-8"));
            } catch (Throwable error) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable throwable) {
                        error.addSuppressed(throwable);
                    }
                }
                throw error;
            }
            outputStream.close();
        }
        try {
            int responseCode = httpURLConnection.getResponseCode();
            // For status 400 and up the error body is read instead, so the server's JSON error
            // message can be surfaced.
            InputStream inputStream = responseCode >= 400 ? httpURLConnection.getErrorStream() : httpURLConnection.getInputStream();
            if (inputStream == null) {
                throw new IOException("O servidor não respondeu. Tente novamente.");
            }
            String text;
            // Lines are joined without their line breaks. The 8,000,000-character cap is checked
            // after each append, so the text can pass it by up to one line before the throw.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                    if (sb.length() > 8000000) {
                        throw new IOException("Resposta muito grande.");
                    }
                }
                text = sb.toString();
            }
            JSONObject response;
            try {
                // Parsing happens before the status check, so an error reply without a JSON body
                // surfaces as this IOException and not as ApiException.
                response = new JSONObject(text);
            } catch (Exception e) {
                throw new IOException("Resposta inválida do servidor. Tente novamente.");
            }
            if (responseCode >= 400) {
                // The status code travels with the exception. The message is the server's error
                // field, or the generic fallback when that field is absent.
                throw new ApiException(responseCode, response.optString("error", "Não foi possível concluir. Tente novamente."));
            }
            // After a success, a non-empty fennevia_user value from any cookie in the store is
            // saved, so the next process can seed it.
            for (HttpCookie httpCookie : cookieManager.getCookieStore().getCookies()) {
                if (httpCookie.getName().equals("fennevia_user") && !httpCookie.getValue().isEmpty()) {
                    this.settings.setSessionUser(httpCookie.getValue());
                }
            }
            return response;
        } finally {
            // Runs on every exit from the read phase, including the ApiException throw and parse
            // failures.
            httpURLConnection.disconnect();
        }
    }
}
