/*
 * Lazily created singleton that keeps the application context and a plug-in whose callback is
 * always null. upCreatResult only logs the package name and whether that callback exists, so it
 * always logs false.
 */
package com.welravia.mimsc.client;

import android.content.Context;

import com.welravia.android.mc.util.LogUtil;
import com.welravia.mimsc.plugin.api.PluginCallback;

/** Holds the plug-in loaded into the MC client. This app loads none, so there is no click callback. */
public class MCPluginContainer {

	public static final String TAG = MCPluginContainer.class.getSimpleName();

	/** A plug-in of the MC client. */
	public interface Plugin {
		PluginCallback getPluginCallback();
	}

	private static MCPluginContainer instance;

	public final Plugin m_plugin = new Plugin() {
		@Override
		public PluginCallback getPluginCallback() {
			return null;
		}
	};

	private final Context context;

	private MCPluginContainer(Context context) {
		this.context = context;
	}

	public static synchronized MCPluginContainer getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the singleton doesn't
			// hold an activity alive.
			instance = new MCPluginContainer(context.getApplicationContext());
		}
		return instance;
	}

	/** Logs whether a plug-in with a callback is loaded after the client connected. */
	public void upCreatResult() {
		LogUtil.d(TAG, context.getPackageName() + " plugin callback:" + (m_plugin.getPluginCallback() != null));
	}
}
