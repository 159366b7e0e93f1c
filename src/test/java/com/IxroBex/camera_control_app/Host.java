package com.IxroBex.camera_control_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The parts of Android that the app's host plays under Robolectric: storage, Wi-Fi with the
 * camera in the air, the network joining once the app enables it, and the main looper running.
 */
public class Host {
	public static final String CAMERA_BSSID = "02:1a:91:c0:03:01";

	public static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** External storage mounted, Wi-Fi on or off, and these networks in range. */
	public static void setUp(boolean wifiOn, android.net.wifi.ScanResult... inRange) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(HostMediaStore.class, "media");
		wifi().setWifiEnabled(wifiOn);
		shadowOf(wifi()).setScanResults(Arrays.asList(inRange));
	}

	public static android.net.wifi.ScanResult network(String ssid, int level) {
		return ShadowScanResult.newInstance(ssid, CAMERA_BSSID, "[ESS]", level, 2437);
	}

	/** Joins the network that the app last enabled, as the Wi-Fi driver would. */
	static void joinEnabledNetwork() {
		ShadowWifiManager shadow = shadowOf(wifi());
		Pair<Integer, Boolean> enabled = shadow.getLastEnabledNetwork();
		if (enabled != null && wifi().getConnectionInfo().getSupplicantState() != SupplicantState.COMPLETED) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			ShadowWifiInfo shadowInfo = shadowOf(info);
			shadowInfo.setNetworkId(enabled.first);
			shadowInfo.setSupplicantState(SupplicantState.COMPLETED);
			shadowInfo.setRssi(-40);
			shadowInfo.setBSSID(CAMERA_BSSID);
			shadowInfo.setMacAddress("02:00:00:00:00:01");
			shadow.setConnectionInfo(info);
		}
	}

	/** Runs the main looper, in step with the clock, until done holds or the time runs out. */
	public static boolean loop(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			joinEnabledNetwork();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Creates the activity that from started last, from the app's own intent. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
