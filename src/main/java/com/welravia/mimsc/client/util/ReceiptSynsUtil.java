/*
 * Used with HandleFileUtil to merge a JSON array of receipt strings into the kept records while
 * the file lock is held.
 */
package com.welravia.mimsc.client.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** Adds the receipts ("mid|state") of a request that found no server to the kept ones. */
public class ReceiptSynsUtil implements SynsHandler {

	private final String msgArrJson;

	public ReceiptSynsUtil(String msgArrJson) {
		this.msgArrJson = msgArrJson;
	}

	@Override
	public List<String> handle(List<String> records) {
		try {
			JSONArray receipts = new JSONArray(msgArrJson);
			for (int i = 0; i < receipts.length(); i++) {
				// Receipts already kept are not added again.
				if (!records.contains(receipts.getString(i))) {
					records.add(receipts.getString(i));
				}
			}
		} catch (JSONException e) {
			// not a list of receipts: nothing to keep
		}
		// Text that is not a JSON array leaves the records unchanged.
		return records;
	}
}
