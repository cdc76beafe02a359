/*
 * Robolectric tests of the call watchers that the main screen starts: PhoneListenService, which
 * reacts to call-state changes, and LocationService, which records whether the phone is in Fujian.
 * Setup installs the fake providers, grants the phone and location permissions, and seeds one
 * contact so a ringing sub-number call can be matched to a name. Call tests drive the shadow
 * TelephonyManager through ringing, off-hook and idle states, then check the window overlays and
 * the notifications. Location tests feed fixes whose province comes from the Place geocoder shadow
 * and read the "isfujian" preference. Place.province and the Constant flags are static, so they
 * outlive each test.
 */
package com.jalvivan.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvivan.dmp.activity.CallLogActivity;
import com.jalvivan.dmp.activity.DualmodephoneActivity;
import com.jalvivan.dmp.service.Constant;
import com.jalvivan.dmp.service.PhoneListenService;
import com.jalvivan.dmp.utils.LocationService;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The main screen's call watchers: calls to the sub number, and the province the dialling depends on. */
@Config(shadows = CallWatchTest.Place.class)
public class CallWatchTest extends AppTest {
    final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Fetched in setup; every call test changes call states through its shadow.
     */
    TelephonyManager phone;

    @Before
    public void phone() {
        // Must run before contact(), which inserts through the provider fields that install()
        // fills.
        CallsHost.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The caller the overlay must name: a ringing sub-number call for 13800000001 resolves to
        // "Ann".
        CallsHost.contact(7, "Ann", "13800000001");
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void mainScreenShowsTheCallLogAndStartsTheWatchers() {
        DualmodephoneActivity main = start(DualmodephoneActivity.class);
        assertEquals(R.id.rb_call_log, ((RadioGroup) main.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
        assertEquals(CallLogActivity.class.getName(), currentTab(main).getComponent().getClassName());
        List<String> started = new java.util.ArrayList<>();
        // Drains the queue of services the activity started, so the order the activity starts them
        // in does not matter.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(PhoneListenService.class.getName()));
        assertTrue(started.contains(LocationService.class.getName()));
    }

    /**
     * The views added to the window manager; the caller overlay is the only one these tests
     * expect.
     */
    private List<android.view.View> overlays() {
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void missedSubNumberCallShowsTheCallerAndNotifies() {
        Robolectric.buildService(PhoneListenService.class).create();
        // A sub-number call rings as "18" followed by the contact's number; the overlay must show
        // the name and the number without that prefix.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "1813800000001");
        later(10);
        assertEquals(1, overlays().size());
        // Non-breaking spaces become plain spaces, and the pattern allows any run of whitespace
        // between the name and the number.
        assertTrue(((TextView) overlays().get(0)).getText().toString().replace('\u00a0', ' ').matches("Ann\\s+13800000001"));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        later(10);
        assertEquals(1, overlays().size()); // it stays two seconds, without holding the main thread
        // With the earlier 10 ms, more than two seconds have passed since idle, so the overlay
        // must be gone.
        later(2000);
        assertEquals(0, overlays().size());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The missed call is the only notification posted, so index 0 is that one.
        Notification missed = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(missed.contentIntent).getSavedIntent();
        assertEquals(DualmodephoneActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("number", false));

        ActivityController<DualmodephoneActivity> main = Robolectric.buildActivity(DualmodephoneActivity.class).setup();
        ((RadioGroup) main.get().findViewById(R.id.rg_tabs)).check(R.id.rb_more);
        main.newIntent(open);
        assertEquals(CallLogActivity.class.getName(), currentTab(main.get()).getComponent().getClassName());
    }

    @Test
    public void answeredOrMainNumberCallsPostNoNotice() {
        Robolectric.buildService(PhoneListenService.class).create();
        // The contact's plain number without the "18" prefix, so this counts as a main-number call
        // and must show no overlay.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
        later(10);
        assertEquals(0, overlays().size());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        later(10);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "1813800000001");
        later(10);
        // Going off-hook answers the sub-number call, so the idle that follows must not report it
        // as missed.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "1813800000001");
        later(10);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        later(10);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void locationDecidesWhetherThePhoneIsInFujian() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Without an enabled network provider, the simulated fixes below would not reach the
        // service's listener.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        org.robolectric.android.controller.ServiceController<LocationService> service =
                Robolectric.buildService(LocationService.class).create();
        Place.province = "广东省";
        shadowOf(lm).simulateLocation(fix());
        later(10);
        // The default given is true, so reading false proves the service wrote false for a fix
        // outside Fujian.
        assertFalse(app.getSharedPreferences("isfujian", 0).getBoolean("fuJian", true));
        Place.province = "福建省";
        shadowOf(lm).simulateLocation(fix());
        later(10);
        // Here the default is false, so true can only come from the write for the Fujian fix.
        assertTrue(app.getSharedPreferences("isfujian", 0).getBoolean("fuJian", false));

        service.destroy(); // a stopped service follows no more fixes
        Place.province = "广东省";
        shadowOf(lm).simulateLocation(fix());
        later(10);
        // Still true after a Guangdong fix, which shows the destroyed service left the preference
        // alone.
        assertTrue(app.getSharedPreferences("isfujian", 0).getBoolean("fuJian", false));
    }

    @Test
    public void anOffHookAfterTheOverlayWentAwayRemovesNothing() {
        // Both flags are static and are raised before the service exists; the finally block lowers
        // them again so later tests start clean.
        Constant.isoutcall = true;
        Constant.isidle = true;
        try {
            Robolectric.buildService(PhoneListenService.class).create();
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "1813800000001");
            later(10);
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
            // 10 ms plus 2010 ms passes the overlay's two seconds, so it is already removed when
            // the off-hook below arrives.
            later(2010);
            assertEquals(0, overlays().size());
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
            later(10);
            assertEquals(0, overlays().size());
        } finally {
            Constant.isoutcall = false;
            Constant.isidle = false;
        }
    }

    @Test
    public void aConnectivityChangeOnADeviceWithoutAMobileRadio() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the mobile network info, so the receiver sees no mobile network; the test passes
        // if handling the broadcast throws nothing.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        later(10);
    }

    /**
     * A network-provider fix stamped with the current wall-clock and elapsed time; Place ignores
     * the coordinates, so only the province set beforehand decides the result.
     */
    private static Location fix() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(26.08);
        fix.setLongitude(119.3);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The host's geocoder: every fix lies in the province set here. */
    @Implements(Geocoder.class)
    public static class Place {
        /**
         * Read on every geocode call, so a test changes the outcome of the next fix just by
         * assigning it.
         */
        static String province;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // One address whose admin area is the province, and whose first address line begins
            // with it, returned for any coordinates and any max.
            Address address = new Address(Locale.CHINA);
            address.setAdminArea(province);
            address.setAddressLine(0, province + "某市某区");
            return Collections.singletonList(address);
        }
    }
}
