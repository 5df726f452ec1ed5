/*
 * Sends a POST with an empty body to the URL, with 10-second connect and read timeouts, and
 * returns the response body decoded as UTF-8. Any failure becomes a ConnException, and the
 * connection is disconnected on every path.
 */
package com.ralrotia.sample.schnlibrary.services;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP POST to a URL: answers the body, or null when the server gives none.
 */
public class WebServices
{
    private static final int TIMEOUT = 10000;

    public String makePostServiceCall(String url) throws ConnException
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            // Opening and closing the output stream sends the request with no body.
            connection.getOutputStream().close();
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream; a 500 with no body, for
            // example, yields a null stream, so the method returns null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
            {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        }
        catch (Exception e)
        {
            // Any failure, a timeout included, is rethrown with its message and the original
            // exception kept as the cause.
            throw new ConnException(e.getMessage(), e);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
