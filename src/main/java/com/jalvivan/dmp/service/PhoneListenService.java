/*
 * Service that, when created, registers a TelListener with the telephony manager for call-state
 * changes; it cannot be bound, since onBind returns null.
 */
package com.jalvivan.dmp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalvivan.dmp.utils.TelListener;

public class PhoneListenService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}

	@Override
	public void onCreate() {

		TelephonyManager mTelM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		TelListener phoneLister = new TelListener(this);
		// Only call-state events are requested.
		mTelM.listen(phoneLister, PhoneStateListener.LISTEN_CALL_STATE);	
		super.onCreate();
	}

}
