/*
 * Service with no behaviour: onCreate does nothing and onBind returns null, so it cannot be bound.
 */
package com.jalvivan.dmp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class outIdleService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
	
		return null;
	}

	@Override
	public void onCreate() {
	}

}
