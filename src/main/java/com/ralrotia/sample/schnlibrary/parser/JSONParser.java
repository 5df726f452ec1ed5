/*
 * Converts between JSON text and Java objects with Gson, each call building its own Gson instance
 * so calls share no state.
 */
package com.ralrotia.sample.schnlibrary.parser;

import com.google.gson.Gson;

public class JSONParser
{

    public static String TAG = "JSONParser";

    static public Object parseJSONResponse(Object objToJSONStructure, String json_data)
    {
        Object jsonObject = null;
        try
        {
            Gson gson = new Gson();
            // Only the runtime class of the sample object picks the target type, so it must be
            // non-null; a parse failure prints its stack trace and returns null.
            jsonObject = gson.fromJson(json_data, objToJSONStructure.getClass());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return jsonObject;
    }

    static public String convertObjectToJSONString(Object objectToConvert)
    {
        Gson gson = new Gson();
        String json = gson.toJson(objectToConvert);
        return json;
    }

}
