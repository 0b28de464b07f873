package com.zalnoto.mobilelo;

/**
 * Permissions required to receive GCM messages. 
 */
public final class Manifest {
	
    // GCM Permissions
	public static final class permission {
		/**
		 * GCM requires this to be the app package name followed by ".permission.C2D_MESSAGE".
		 */
		public static final String C2D_MESSAGE = "com.zalnoto.mobilelo.permission.C2D_MESSAGE";
	}
    
}
