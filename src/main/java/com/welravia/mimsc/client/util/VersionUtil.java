/*
 * Compares dot-separated numbers part by part after dropping a leading v or V.
 */
package com.welravia.mimsc.client.util;

public class VersionUtil {

	/** Compares versions like "v3.8.0": 2 when a is newer than b, 1 when older, 0 when equal. */
	public static int versionCompare(String a, String b) {
		if (a == null || b == null) {
			return 0;
		}
		String[] pa = a.replaceFirst("^[vV]", "").split("\\.");
		String[] pb = b.replaceFirst("^[vV]", "").split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Missing parts count as 0, so "v3.8" equals "3.8.0". "v3.10" against "v3.8" returns 2
			// because 10 > 8. A non-numeric part throws NumberFormatException.
			int na = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int nb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (na != nb) {
				return na > nb ? 2 : 1;
			}
		}
		return 0;
	}
}
