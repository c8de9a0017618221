/*
 * Wraps one shared asynchronous HTTP client for the three calls to the photo service: opening a
 * session, posting a photo and fetching a result file. Each URL is built from AppConfig.apiUrl
 * when the call is made, so changing that static field, as the tests do, redirects every later
 * request. Answers reach the caller only through the handler's callbacks.
 */
package com.syneno.prisma.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syneno.prisma.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Locale;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;

public class ApiClient {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * A single client is shared by all calls.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void createSession(AsyncHttpResponseHandler handler) {
        client.post(AppConfig.apiUrl + "session", handler);
    }

    public static void uploadPhoto(Context context, String sessionId, byte[] jpeg, AsyncHttpResponseHandler handler) {
        // The body is the raw JPEG with content type image/jpeg, and the session id travels in the
        // query string.
        client.post(context, AppConfig.apiUrl + "photos?sessionId=" + sessionId, new ByteArrayEntity(jpeg), "image/jpeg", handler);
    }

    public static void downloadPhoto(String filePath, AsyncHttpResponseHandler handler) {
        client.get(AppConfig.apiUrl + filePath, handler);
    }
}
