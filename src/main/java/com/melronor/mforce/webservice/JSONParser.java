/*
 * Thin Gson helpers that convert between JSON text and objects.
 */
package com.melronor.mforce.webservice;

import com.google.gson.Gson;
import com.melronor.mforce.Util.Log;

public class JSONParser
{
	public static String TAG ="JSONParser";
	
	/**
	 * parse the json string using gson
	 *
	 */
	public static Object parseJSONResponse(Object obj,String res)
	{
		Object ob = null;

		try
		{

			Gson gson = new Gson();

		    // The target type is the runtime class of obj, which serves only as a type sample; ob
		    // stays null when parsing throws.
		    ob =  gson.fromJson(res, obj.getClass());

		}
		catch(Exception e)
		{
			Log.debug(TAG, e.getLocalizedMessage().toString());//probablly json is invalid
		}
		return ob;
	}

	public static String convertObjectToJSONString(Object object) {
		final Gson gson = new Gson();
		return gson.toJson(object);
	}
}
