/*
 * Performs a blocking HTTP GET with the Apache client and returns the response body as text, or
 * null if any step fails.
 */
package bw.game.sports.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class JSONParser {

    public static String get(String url) {
        HttpClient httpClient = new DefaultHttpClient();

        HttpUriRequest httpUriRequest = new HttpGet(url);
        httpUriRequest.setHeader("Content-type", "application/json");

        String json = null;
        InputStream iStream = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpUriRequest);
            HttpEntity httpEntity = httpResponse.getEntity();
            iStream = httpEntity.getContent();

            // Reads line by line with an 8-character buffer and appends "\n" after each line, so a
            // non-empty body always ends with a newline and CR LF endings become LF.
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream, "UTF-8"), 8);
            StringBuilder strBuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                strBuilder.append(line + "\n");
            }

            // Assigned only after the whole body has been read. Any exception before this point
            // leaves json null, and null is what the caller receives.
            json = strBuilder.toString();
        } catch (Exception ignored) {
        } finally {
            // Closes the stream on both the success and the failure path; a failed close is
            // swallowed so it cannot change the result.
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return json;
    }

}
