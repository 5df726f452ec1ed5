/*
 * Wraps a single HTTP POST to the URL given at construction. The constructor builds the request
 * and the client, one add method sets the body, then PostData sends it and returns the response
 * body. Each add method replaces any body set before it, so only the last one called is sent. The
 * multipart methods overwrite the JSON Content-type header with their multipart type.
 */
package com.melronor.mforce.webservice;

import android.content.Context;

import com.melronor.mforce.Util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HTTPPostFunction {
    String TAG = "HTTPPostFunction";
    HttpPost request;
    HttpParams httpParams;
    HttpClient client;
    Context mContext;
    HttpResponse response;
    BufferedReader in;
    String line;
    StringBuilder sb;
    String URL;


    public HTTPPostFunction(Context context, String Url) {
        URL = Url;
        httpParams = new BasicHttpParams();
        request =  new HttpPost(URL);

        request.setHeader("Accept", "application/json");
        request.setHeader("Content-type", "application/json; charset=UTF-8");

        // Connect timeout of 3 s and read timeout of 10 s, both in milliseconds, fixed for this
        // instance's client.
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);

        HttpConnectionParams.setSoTimeout(httpParams, 10000);

        client = new DefaultHttpClient(httpParams);
        mContext = context;

        Log.debug(TAG, "URL " + URL);
    }


    /**
     * Sets the body to the given JSON text encoded as UTF-8, matching the Content-type header set
     * in the constructor.
     */
    public void addEntity(String jsonString) {
        try {
            request.setEntity(new StringEntity(jsonString, "UTF-8"));
        } catch (UnsupportedCharsetException e) {

            Log.error(TAG, "UnsupportedEncodingException " + e.getLocalizedMessage());
        }
    }


    /**
     * Sends a single URL-encoded form field in UTF-8; for example, tag "id" and value "a b"
     * produce the body id=a+b.
     */
    public void addEntity(String Tag, String Value) {
        try {

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair(Tag, Value));
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        } catch (UnsupportedEncodingException e) {

            Log.error(TAG, "UnsupportedEncodingException " + e.getLocalizedMessage());
        }
    }

    /**
     * Executes the request on this instance's client and joins the response lines without
     * separators. On any exception the error is logged and an empty string is returned, even if
     * part of the body was already read.
     */
    public String PostData() {
        sb = new StringBuilder();
        String result = "";
        try {

            response = client.execute(request);


            in = new BufferedReader
                    (new InputStreamReader(response.getEntity().getContent()));


            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            result = sb.toString();

        } catch (Exception e) {
            Log.error(TAG, "Exception " + e.getLocalizedMessage());
        }


        return result;
    }

    /**
     * Sends the file at sourcefile as a multipart part named "file" with type image/jpeg; the path
     * is not checked here.
     */
    public void addMultipartEntityForImage(String sourcefile) {
        MultipartEntity mpEntity = new MultipartEntity();

        File file = new File(sourcefile);
        ContentBody fileBody = new FileBody(file, "image/jpeg");
        mpEntity.addPart("file", fileBody);
        request.setEntity(mpEntity);
        request.setHeader(mpEntity.getContentType());
    }

    /**
     * Same as the image variant, but the part is typed video/mp4.
     */
    public void addMultipartEntityForVideo(String sourcefile) {
        MultipartEntity mpEntity = new MultipartEntity();

        File file = new File(sourcefile);
        ContentBody fileBody = new FileBody(file, "video/mp4");
        mpEntity.addPart("file", fileBody);
        request.setEntity(mpEntity);
        request.setHeader(mpEntity.getContentType());
    }
}
