/*
 * Requests a new session from the API and stores the returned id in a static field shared by all
 * instances. requestSession passes in a handler that parses the response and reports the outcome
 * through SessionCallback. getSessionId returns the last stored id, or null before any success.
 */
package com.syneno.prisma.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class SessionManager {
    private static String sessionId;

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public SessionManager(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void requestSession(final SessionCallback callback) {
        ApiClient.createSession(new SessionResponseHandler(callback));
    }

    public String getSessionId() {
        return sessionId;
    }

    public interface SessionCallback {
        void onResult(boolean complete);
    }

    // Response handler
    class SessionResponseHandler extends AsyncHttpResponseHandler {

        final SessionCallback callback;

        SessionResponseHandler(SessionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            boolean sessionCreated = false;
            try {
                JSONObject result = new JSONObject(new String(binaryData));
                JSONObject data = result.getJSONObject("data");
                sessionId = data.getString("sessionId");
                sessionCreated = true;
            } catch (Exception e) {
                // json parse error
            }
            callback.onResult(sessionCreated);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            // An HTTP or network failure reports false without touching the stored id.
            callback.onResult(false);
        }
    }
}
