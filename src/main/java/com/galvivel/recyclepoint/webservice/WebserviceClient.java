/*
 * All five public methods funnel into call and differ only in verb, optional body and whether user
 * headers are sent. call returns the reply text, or the marker on any failure, so callers compare
 * strings instead of catching exceptions. Each call opens and disconnects its own connection, and
 * an instance keeps no state between calls.
 */
package com.galvivel.recyclepoint.webservice;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the web service. The logged-in user's id and token go in the UserID and
 * Token request headers, request bodies are JSON, and a reply that is not 2xx (or no reply at all)
 * comes back as WEBSERVICE_EEROR.
 */
public class WebserviceClient {

    public static final String WEBSERVICE_EEROR = "WEBSERVICE_EEROR";

    public String performGetCall(String url) {
        return call("GET", url, null, null, null);
    }

    public String performGetCallWithHeader(String url, String userId, String token) {
        return call("GET", url, null, userId, token);
    }

    public String performPostCallWithHeader(String url, JSONObject postDataParams, String userId, String token) {
        return call("POST", url, postDataParams, userId, token);
    }

    public String performPutCallWithHeader(String url, JSONObject putDataParams, String userId, String token) {
        return call("PUT", url, putDataParams, userId, token);
    }

    public String performDeleteCallWithHeader(String url, String userId, String token) {
        return call("DELETE", url, null, userId, token);
    }

    private String call(String method, String url, JSONObject body, String userId, String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            // Only userId decides whether the two headers are added; the token is not checked
            // separately.
            if (userId != null) {
                connection.setRequestProperty("UserID", userId);
                connection.setRequestProperty("Token", token);
            }
            if (body != null) {
                // setDoOutput has to come before getOutputStream. The body is written and closed
                // before getResponseCode, which completes the request.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299, such as 404 or 500, returns the marker without reading
            // the error body.
            if (code < 200 || code > 299) {
                return WEBSERVICE_EEROR;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Chunks are collected until read returns -1 and decoded only at the end, so a UTF-8
            // character split across two 4096-byte reads still decodes whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return WEBSERVICE_EEROR;
        } finally {
            // connection is still null only if the URL cannot be parsed or opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
