/*
 * Performs one blocking HTTP GET against the URL given at construction and returns the whole
 * response body as a string. sendRequest builds a fresh client on every call, with a 5-second
 * connect timeout and a 10-second read timeout.
 */
package com.melronor.mforce.webservice;

import android.content.Context;

import com.melronor.mforce.Util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HTTPGetFunction {
    String TAG ="HTTPGetFunction";
    Context mContext;
    HttpGet request;
    /**
     * Milliseconds; sendRequest reads this on each call, so a change made before a call applies to
     * that call.
     */
    int timeoutSocket = 10000;
    int timeoutConnection = 5000;
    HttpResponse response;
    BufferedReader in;
    String line;
    StringBuilder sb;
    String URL = "";
    HttpClient httpClient = null;

    public HTTPGetFunction(Context context, String Url) {
        URL = Url;
        mContext = context;
        Log.debug(TAG, "URL " + URL);
    }


    public String sendRequest() {
        String result = "";
        try {
            sb = new StringBuilder();

            URI uri = new URI(URL);
            request =  new HttpGet();
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            request.setURI(uri);
            httpClient = new DefaultHttpClient(httpParameters);
            response = httpClient.execute(request);


            in = new BufferedReader
                    (new InputStreamReader(response.getEntity().getContent()));


            // readLine drops line terminators, so a multi-line body comes back joined with no
            // separators; for example, the lines "a" and "b" yield "ab".
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            result = sb.toString();

        } catch (Exception e) {
            // on failure an empty result is returned
        }

        return result;
    }
}
