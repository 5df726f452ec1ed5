package com.melronor.mforce;

/**
 * Contains declarations for the application's own permissions
 */
public final class Manifest {
	/**
	 * Names of this app's own permissions, as declared permission strings.
	 */
	public static final class permission {
		public static final String MAPS_RECEIVE = "com.melronor.mforce.permission.MAPS_RECEIVE";

		public static final String C2D_MESSAGE = "com.melronor.mforce.permission.C2D_MESSAGE";
	}
}
