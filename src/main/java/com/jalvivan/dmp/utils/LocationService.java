/*
 * Background service that listens for network-provider location fixes, reverse-geocodes each fix,
 * and records in shared preferences whether the address text contains 福建省. onCreate registers the
 * listener and keeps it in a field so that onDestroy can unregister the same instance. The boolean
 * stored under key fuJian in the file isfujian is the service's only output.
 */
package com.jalvivan.dmp.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class LocationService extends Service {

	private Context mContext;
	private LocationListener listener;

	/**
	 * Returning null means clients cannot bind, so the service only runs when started.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		mContext = this;

		location();

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
		super.onDestroy();
	}

	private void location() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A minimum time of 1 ms and a minimum distance of 0 m request updates as often as the
		// provider sends them. The listener is assigned to the field inline so onDestroy can
		// remove it.
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 0,
				listener = new LocationListener() {

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(Location location) {
						double longitude = location.getLongitude();
						double latitude = location.getLatitude();
						Geocoder geocoder = new Geocoder(mContext);
						List<Address> list = null;
						try {
							// The geocoder is queried twice and only the second result is kept. An
							// IOException leaves list null, so nothing is saved for that fix.
							if (geocoder.getFromLocation(latitude, longitude, 1) != null) {
								list = geocoder.getFromLocation(latitude, longitude,
										1);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (list != null && list.size() > 0) {
							// Only the first 60 characters of the Address's toString text are
							// checked for the province name.
							String loc = list.get(0).toString().substring(0, 60);
							Log.i("address", loc + "?");
							System.out.println(loc+"?");
							// Every geocoded fix overwrites the flag, so it reflects the most
							// recent address only.
							if(loc.contains("福建省")){
								saveIsFuJian(true);
							}else{
								saveIsFuJian(false);
							}
						}
					}
				});
	}

	/**
	 * MODE_PRIVATE keeps the "isfujian" file private to the app; commit writes it before returning.
	 */
	private void saveIsFuJian(Boolean fuJian) {
		SharedPreferences prefs = mContext.getSharedPreferences("isfujian", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("fuJian", fuJian);
		editor.commit();
	}

}
