/*
 * Holds one MyApiUser, created with this object and exposed as a public field.
 */
package com.melronor.mforce.support;

public class MyApiSupport {

	public MyApiUser mUser = new MyApiUser();

}
