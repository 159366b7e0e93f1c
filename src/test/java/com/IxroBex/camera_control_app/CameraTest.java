package com.IxroBex.camera_control_app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.net.ShadowLiveSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import camera.CameraStandIn;

/**
 * Runs the remote screen against the camera stand-in, started the way MainActivity starts it
 * once the camera's Wi-Fi is joined.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	File card;
	CameraStandIn camera;
	ActivityController<RemoteControlUIActivity> controller;
	RemoteControlUIActivity remote;

	@Before
	public void setUpCamera() throws Exception {
		card = folder.newFolder("card");
		camera = new CameraStandIn(card, 1L << 30);
		Host.setUp(true, Host.network("C03_CAMERA", -40));
	}

	@After
	public void tearDownCamera() {
		try {
			if (controller != null) {
				remote.bForceBackKey = false;
				controller.pause();
				remote.DisconnectHandle(true);
			}
		} finally {
			camera.stop();
			// The app's UDP readers free their ports at their next read timeout; the next test binds them.
			Host.loop(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getName().contains("UDP read")), 10000);
		}
	}

	/** Starts the camera and the remote screen, and waits for the sync and live view. */
	void connect() throws Exception {
		camera.start();
		launch();
		waitFor(() -> remote.bInitialFinish);
		int shown = ShadowLiveSurfaceView.framesShown.get();
		waitFor(() -> ShadowLiveSurfaceView.framesShown.get() > shown);
	}

	void launch() {
		IxroBexApp.getInstance().setZTEMacAddress(Host.CAMERA_BSSID);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteControlUIActivity.class)
				.putExtra("MacAddress", "02:00:00:00:00:01");
		controller = Robolectric.buildActivity(RemoteControlUIActivity.class, intent).setup();
		remote = controller.get();
	}

	static void waitFor(BooleanSupplier done) {
		assertTrue(Host.loop(done, 20000));
	}

	/** A finger put down on the view. */
	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	static CharSequence alertTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle();
	}

	String text(int id) {
		return remote.getString(id);
	}

	File[] cardFiles() {
		return card.listFiles();
	}
}
