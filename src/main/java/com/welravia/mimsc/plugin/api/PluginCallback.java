/*
 * The single method a plug-in implements, given the data of the clicked notification.
 */
package com.welravia.mimsc.plugin.api;

/** What a plug-in of the MC client does when its notification is clicked. */
public interface PluginCallback {

	void handleClick(String data);
}
