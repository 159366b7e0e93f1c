/*
 * Runs the app end to end under Robolectric against a CameraStandIn on 127.0.0.1. The camera
 * starts first on a card folder, and the host is given one network. MainActivity is then launched
 * and the first entry of its Wi-Fi scan dialog is clicked. The remote-control activity must then
 * finish initialising, show the firmware version in its about dialog and post at least ten
 * live-view frames. The camera is stopped in finally, so its listening sockets close even when an
 * assertion fails.
 */
package com.IxroBex.camera_control_app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.net.ShadowLiveSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import camera.CameraStandIn;

/**
 * Starts the app in its host, Robolectric, against the camera stand-in: from the launcher through
 * the Wi-Fi list to the remote screen's live view. The card folder is -Dcamera.card (a new empty
 * folder by default).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String folder = System.getProperty("camera.card");
		// With no property set, a new temporary folder is used, so the card holds no pictures and
		// makeFrame draws its own picture.
		File card = folder != null ? new File(folder) : Files.createTempDirectory("card").toFile();
		System.setProperty("camera.address", "127.0.0.1");
		// 1L << 30 gives the card 1 GiB of capacity for the free-space replies.
		CameraStandIn camera = new CameraStandIn(card, 1L << 30);
		camera.start();
		try {
			Host.setUp(true, Host.network("C03_CAMERA", -40));
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertTrue(Host.loop(() -> main.popupScanSSIDListMenu != null, 10000));
			System.out.println("SSID shown: " + main.popupScanSSIDListMenu.getItem(0).getTitle());

			ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
			System.out.println("SSID picked: " + ((android.view.MenuItem) list.getItemAtPosition(0)).getTitle());
			// Position 0 is the single network passed to Host.setUp.
			shadowOf(list).performItemClick(0);
			assertTrue(Host.loop(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));

			final RemoteControlUIActivity remote = Host.started(main, RemoteControlUIActivity.class);
			assertTrue(Host.loop(() -> remote.bInitialFinish, 20000));
			remote.showAbout();
			Dialog about = ShadowDialog.getLatestDialog();
			System.out.println("camera firmware: " + ((TextView) about.findViewById(R.id.txtFWVer)).getText());
			about.dismiss();

			// framesShown is a static counter that ShadowLiveSurfaceView raises on each
			// unlockCanvasAndPost, so this waits for ten drawn frames.
			assertTrue(Host.loop(() -> ShadowLiveSurfaceView.framesShown.get() >= 10, 20000));
			System.out.println("live view frames shown: " + ShadowLiveSurfaceView.framesShown.get());
		} finally {
			camera.stop();
		}
	}
}
