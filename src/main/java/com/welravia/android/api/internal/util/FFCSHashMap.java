/*
 * Adds nothing to HyyHashMap beyond a fixed serial version.
 */
package com.welravia.android.api.internal.util;

import com.jalvivan.dmp.utils.HyyHashMap;

/**
 * The parameter map of the feedback server's requests.
 */
public class FFCSHashMap extends HyyHashMap {

	private static final long serialVersionUID = 1L;
}
