/*
 * Checks MainActivity's Wi-Fi flow under Robolectric through Host. It covers the list of scanned
 * cameras, joining a picked network, giving up on one that never joins, the scan receiver after
 * coming back from the gallery, and the prompt shown when Wi-Fi is off.
 */
package com.IxroBex.camera_control_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;

import com.Miravex.Cubic_Camera_Kitty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsTheCamerasStrongestFirstAndJoinsThePickedOne() {
		// HOME has the strongest signal but is not expected among the listed cameras, which are
		// ordered by signal with -40 before -70.
		Host.setUp(true, Host.network("C03_WEAK", -70), Host.network("HOME", -30), Host.network("C03_NEAR", -40));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu only appears once the main looper has run the activity's scan handling, so it
		// is awaited.
		assertTrue(Host.loop(() -> main.popupScanSSIDListMenu != null, 10000));
		Menu menu = main.popupScanSSIDListMenu;
		assertEquals("C03_NEAR", menu.getItem(0).getTitle().toString());
		assertEquals("C03_WEAK", menu.getItem(1).getTitle().toString());
		assertFalse(menu.getItem(2).isVisible());

		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Picking position 1 enables C03_WEAK, and Host.loop then joins it, so the start of the
		// remote screen can be awaited.
		shadowOf(list).performItemClick(1);
		assertTrue(Host.loop(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(RemoteControlUIActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("02:00:00:00:00:01", started.getStringExtra("MacAddress"));
		// Configured SSIDs carry the quotes that Wi-Fi configuration uses.
		assertEquals("\"C03_WEAK\"", Host.wifi().getConfiguredNetworks().get(0).SSID);
	}

	@Test
	public void aCameraThatNeverJoinsIsLookedForAgain() {
		Host.setUp(true, Host.network("C03_NEAR", -40));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.loop(() -> main.popupScanSSIDListMenu != null, 10000));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
		assertEquals(MainActivity.WiFiConnect, main.WiFi_Status);
		// The network is never joined here: Host.loop would join it.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(MainActivity.ConnectTimeOutSec + 2));
		// Idling past ConnectTimeOutSec plus two seconds must move the status off WiFiConnect.
		assertTrue(main.WiFi_Status != MainActivity.WiFiConnect);
	}

	@Test
	public void comingBackFromTheGalleryScansWithOneReceiver() {
		Host.setUp(true, Host.network("C03_NEAR", -40));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().ReviewBtn.performClick();
		// restart() runs onRestart and onStart, as coming back to the activity does.
		controller.pause().stop().restart().resume();
		// Coming back runs onRestart and onStart again, and a count of one shows that this does
		// not leave a second scan receiver registered.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).size());
	}

	@Test
	public void wifiOffAsksToTurnItOn() {
		Host.setUp(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.alter_WiFiDisable), shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the prompt must lead to mRcv being set within two seconds.
		assertTrue(Host.loop(() -> main.mRcv != null, 2000));
	}
}
