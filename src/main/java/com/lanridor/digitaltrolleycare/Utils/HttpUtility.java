/*
 * Wraps HttpURLConnection in static calls that share one connection field. A request is
 * sendGetRequest or sendPostRequest, then readMultipleLinesRespone, then disconnect, in that
 * order. A new request made before disconnect replaces httpConn, so the earlier connection can no
 * longer be read or closed.
 */
package com.lanridor.digitaltrolleycare.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP calls to the backend. One request at a time: the last connection opened is the one
 * read by readMultipleLinesRespone and closed by disconnect.
 */
public class HttpUtility {

    private static HttpURLConnection httpConn;

    public static HttpURLConnection sendGetRequest(String requestURL) throws IOException {
        // Opening the connection sends nothing. The GET goes out when readMultipleLinesRespone
        // first asks for the input stream.
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoInput(true);
        return httpConn;
    }

    /** Posts the params as form fields. */
    public static HttpURLConnection sendPostRequest(String requestURL, Map<String, String> params) throws IOException {
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder body = new StringBuilder();
        // Fields are joined as key=value pairs separated by '&', with each part URL-encoded. The
        // order follows the map's iteration, which a HashMap does not fix, so token abc and
        // login_id 7 give token=abc&login_id=7 or the reverse.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        // Writing the body starts the POST, and closing the writer finishes it before the response
        // is read.
        OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), StandardCharsets.UTF_8);
        writer.write(body.toString());
        writer.flush();
        writer.close();
        return httpConn;
    }

    /** The response body of the last request, line by line. */
    public static String[] readMultipleLinesRespone() throws IOException {
        // getInputStream throws IOException for an error status such as 404 or 500, so callers get
        // the exception path instead of the error body.
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), StandardCharsets.UTF_8));
        List<String> response = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        // Line breaks are removed and each line becomes one entry. The callers here read only
        // entry 0.
        return response.toArray(new String[0]);
    }

    public static void disconnect() {
        // Guards a call made before any request was opened.
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }
}
