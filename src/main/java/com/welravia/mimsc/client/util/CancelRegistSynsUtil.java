/*
 * Used with HandleFileUtil to append one record while the file lock is held.
 */
package com.welravia.mimsc.client.util;

import java.util.List;

/** Adds a cancel ("aid|dt") that found no server to the kept ones. */
public class CancelRegistSynsUtil implements SynsHandler {

	private final String record;

	/**
	 * E.g. aid "A1" and dt "X" give "A1|X".
	 */
	public CancelRegistSynsUtil(String aid, String dt) {
		this.record = aid + "|" + dt;
	}

	@Override
	public List<String> handle(List<String> records) {
		// A record already present is skipped, so the file holds no duplicates.
		if (!records.contains(record)) {
			records.add(record);
		}
		return records;
	}
}
