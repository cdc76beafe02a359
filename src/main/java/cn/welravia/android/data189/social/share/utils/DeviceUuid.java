/*
 * Computes one UUID per process and keeps it in the device_id.xml preferences for later runs. The
 * constructor fills the static field, and getDeviceUuid reads it.
 */
package cn.welravia.android.data189.social.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备唯一标识符
 *
 */
class DeviceUuid {
	private static UUID deviceUuid = null;

	public DeviceUuid(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("device_id.xml",
				Context.MODE_PRIVATE);

		if (deviceUuid == null) {
			synchronized (DeviceUuid.class) {
				try {
					String uuid = sp.getString("device_uuid", null);

					// Source order: stored value, then ANDROID_ID unless null or the excluded
					// value, then the telephony device id, then random. An exception also gives a
					// random UUID; new values are persisted.
					if (uuid != null) {
						deviceUuid = UUID.fromString(uuid);
					} else {
						final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
						// use the android id, unless it is the known broken value
						if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
							deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
						} else {
							final String deviceId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
							// fall back to the device id, which needs
							// android.permission.READ_PHONE_STATE
							if (deviceId != null && !deviceId.equals("")) {
								deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
							} else {
								// use the random deviceUuid.
								deviceUuid = UUID.randomUUID();
							}
						}

						sp.edit().putString("device_uuid", deviceUuid.toString()).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					deviceUuid = UUID.randomUUID();
					
					sp.edit().putString("device_uuid", deviceUuid.toString()).commit();
				}
			}
		}
	}

	/**
	 * Needs a prior constructor call; before that deviceUuid is null and this throws
	 * NullPointerException.
	 */
	static String getDeviceUuid() {
		return deviceUuid.toString();
	}

}
