/*
 * Sends a form-encoded HTTP POST and returns the response body as text. post builds the body,
 * opens the connection, writes the body, checks the status and only then reads; the finally block
 * disconnects whatever the outcome.
 */
package com.telraro.banglurumetro.Utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpHandler {

    /**
     * Posts the parameters form-encoded and returns the response body. Throws on a failed
     * connection or a status other than 2xx.
     */
    public static String post(Context context, String url, HashMap<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs follow HashMap order. For example {"a b": "x&y"} becomes a+b=x%26y, and a null
        // value is sent as the text null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each timeout is 10 seconds, and going past either one throws an IOException subtype.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Enabling output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            // getResponseCode sends the request if it has not gone yet and waits for the status. A
            // 404, for example, throws "HTTP 404 from" plus the url before any body is read.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
