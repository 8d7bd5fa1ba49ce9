/*
 * Stand-in for com.worldpay.p2pe.ApiClient (the Worldpay P2PE device management
 * REST client, no registry serves it): the base path of the P2PE server and the
 * timeouts; invokeAPI sends one JSON request over HTTP(S) with
 * java.net.HttpURLConnection and raises ApiException unless the answer is 2xx.
 */
package com.worldpay.p2pe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ApiClient {

    private String basePath;
    private int connectTimeout;
    private int readTimeout;

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public ApiClient setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public ApiClient setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /** Sends body (JSON) to basePath + path and returns the answer's body. */
    public String invokeAPI(String path, String method, String body) throws ApiException {
        String base = basePath == null ? "" : basePath.replaceAll("/+$", "");
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection) new URL(base + path).openConnection();
            http.setConnectTimeout(connectTimeout);
            http.setReadTimeout(readTimeout);
            http.setRequestMethod(method);
            http.setRequestProperty("Accept", "application/json");
            if (body != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = http.getResponseCode();
            InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream();
            String answer = readAll(in);
            if (code / 100 != 2) {
                throw new ApiException("HTTP " + code + " from " + base + path + ": " + answer, null);
            }
            return answer;
        } catch (IOException e) {
            throw new ApiException("P2PE server " + base + path + " not reached: " + e, e);
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream s = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            s.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
