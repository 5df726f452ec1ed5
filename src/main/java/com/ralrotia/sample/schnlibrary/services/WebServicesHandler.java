/*
 * Runs a POST call through WebServices and hands back its reply as a string, letting any
 * ConnException pass to the caller.
 */
package com.ralrotia.sample.schnlibrary.services;

import android.content.Context;

public class WebServicesHandler
{

    private final Context mContext;

    public WebServicesHandler(Context acontext)
    {
        mContext = acontext;
    }

    public String invokePostService(String url) throws ConnException
    {

        WebServices webservice = new WebServices();
        String result = webservice.makePostServiceCall(url);

        // A null reply becomes "", which isaValidResponse then treats as invalid.
        if (result == null)
        {
            result = "";
        }

        return result;
    }

}
