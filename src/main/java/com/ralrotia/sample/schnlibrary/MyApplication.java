/*
 * Application subclass that adds only a static Context field.
 */
package com.ralrotia.sample.schnlibrary;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	public static Context mLibContext;

}
