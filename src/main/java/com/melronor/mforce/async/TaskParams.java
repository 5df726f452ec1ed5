/*
 * A string-keyed map carrying a task's inputs; get returns null for any key never put.
 */
package com.melronor.mforce.async;

import java.util.HashMap;

/**
 * Named values handed to a GenericTask.
 */
public class TaskParams {

	private final HashMap<String, Object> mParams = new HashMap<String, Object>();

	public void put(String key, Object value) {
		mParams.put(key, value);
	}

	public Object get(String key) {
		return mParams.get(key);
	}
}
