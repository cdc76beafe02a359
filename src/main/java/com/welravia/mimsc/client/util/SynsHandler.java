/*
 * Implementations receive a kept file's records and return those to write back.
 */
package com.welravia.mimsc.client.util;

import java.util.List;

/** Changes the records of a kept file; called while the file's lock is held. */
public interface SynsHandler {

	List<String> handle(List<String> records);
}
