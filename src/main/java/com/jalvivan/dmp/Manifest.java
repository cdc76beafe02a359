/*
 * Holds custom permission name strings as constants in a nested class.
 */
package com.jalvivan.dmp;

public final class Manifest {
	public static final class permission {
		public static final String UPDATE = "com.welravia.android.mc.permission.UPDATE";
		public static final String RECIVER = "com.jalvivan.dmp.mc.permission.RECIVER";
	}
}
