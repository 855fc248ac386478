/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.norveria.emesdk;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "app.bundle.identifier.permission.C2D_MESSAGE";
	}
}
