package com.IxroBex.camera_control_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.net.ShadowLiveSurfaceView;

import org.junit.Test;

public class RemoteControlTest extends CameraTest {

	@Test
	public void connectReadsTheCameraIntoTheScreen() throws Exception {
		camera.settings.put(0x106, 1);
		connect();
		assertEquals("Video", remote.CurrentModeText.getText().toString());
		assertEquals(100, remote.Batterylevel.getDrawable().getLevel());
		assertEquals(R.drawable.lcd_ic_sdcard, shadowOf(remote.SDCardIcon.getDrawable()).getCreatedFromResId());
		waitFor(() -> remote.ImageRemainCountText.getVisibility() == View.VISIBLE);
		assertTrue(remote.ImageRemainCountText.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aCameraWithAnotherGuidIsRefused() throws Exception {
		camera.guid[0] = 0;
		camera.start();
		launch();
		waitFor(() -> text(R.string.alter_disconnect).equals(String.valueOf(alertTitle())));
		assertFalse(remote.bInitialFinish);
	}

	@Test
	public void liveViewRestartsAfterAStreamError() throws Exception {
		connect();
		remote.errorReport((com.net.StreamSurface) remote.findViewById(R.id.StreamSurfaceView), 11, "no response");
		assertTrue(remote.reTryCam);
		waitFor(() -> !remote.reTryCam);
		int shown = ShadowLiveSurfaceView.framesShown.get();
		waitFor(() -> ShadowLiveSurfaceView.framesShown.get() > shown + 5);
	}

	@Test
	public void shutterAddsAPictureOnTheCard() throws Exception {
		connect();
		String before = remote.ImageRemainCountText.getText().toString();
		touch(remote.TakeImageBtn);
		waitFor(() -> cardFiles().length == 1 && remote.IsIRPFinish);
		assertTrue(cardFiles()[0].getName().matches("IMG_\\d{4}\\.JPG"));
		waitFor(() -> !remote.ImageRemainCountText.getText().toString().equals(before));
	}

	@Test
	public void shutterWithNoShotsLeftWarns() throws Exception {
		camera = new camera.CameraStandIn(card, 0);
		connect();
		touch(remote.TakeImageBtn);
		waitFor(() -> text(R.string.alter_memory_full).equals(String.valueOf(alertTitle())));
		assertEquals(0, cardFiles().length);
	}

	@Test
	public void touchOnLiveViewSendsTheAreaAndShoots() throws Exception {
		camera.settings.put(0x156, 1);
		connect();
		View surface = remote.findViewById(R.id.StreamSurfaceView);
		long now = android.os.SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
				surface.getWidth() / 2, surface.getHeight() / 2, 0));
		waitFor(() -> cardFiles().length == 1 && remote.IsIRPFinish);
		assertTrue(camera.touchArea != 0);
	}

	@Test
	public void videoStartAndStopAddAMovieWhileTheTimerRuns() throws Exception {
		camera.settings.put(0x106, 1);
		connect();
		touch(remote.TakeImageBtn);
		waitFor(() -> remote.VideoRecSec >= 2 && remote.TakeImageBtn.isEnabled());
		touch(remote.TakeImageBtn);
		waitFor(() -> cardFiles().length == 1 && remote.IsIRPFinish);
		assertTrue(cardFiles()[0].getName().matches("MOV_\\d{4}\\.MOV"));
		assertTrue(cardFiles()[0].length() > 0);
	}

	@Test
	public void timeLapseSetupStoresShotsAndIntervalThenCaptures() throws Exception {
		camera.settings.put(0x106, 2);
		connect();
		remote.TimeLapseSetButton.performClick();
		remote.etPicNum.setText("40");
		remote.etShutInterval.setText("1");
		remote.TimeLapse_box.findViewById(R.id.OKbutton).performClick();
		waitFor(() -> camera.setting(0x131) == 39 && camera.setting(0x12F) == 2);

		touch(remote.TakeImageBtn);
		waitFor(() -> cardFiles().length >= 2);
		touch(remote.TakeImageBtn);
		int shown = ShadowLiveSurfaceView.framesShown.get();
		waitFor(() -> remote.IsIRPFinish && ShadowLiveSurfaceView.framesShown.get() > shown);
	}

	@Test
	public void modePanelSwitchesTheSceneAndSizeButtonsCycle() throws Exception {
		connect();
		remote.ImagemodeChangeButton.performClick();
		assertEquals(View.VISIBLE, remote.layoutSceneMode.getVisibility());
		remote.imageRatioButton.performClick();
		waitFor(() -> camera.setting(0x14F) == 2);

		remote.ImagemodeChangeButton.performClick();
		remote.VideoModeBtn.performClick();
		waitFor(() -> camera.setting(0x106) == 1 && camera.setting(0x67) == 4);
		remote.imageVideoModeButton.performClick();
		waitFor(() -> camera.setting(0x67) == 0);

		remote.ImagemodeChangeButton.performClick();
		remote.SlowModeBtn.performClick();
		waitFor(() -> camera.setting(0x106) == 3 && camera.setting(0x67) == 12);
		remote.imageSlowModeButton.performClick();
		waitFor(() -> camera.setting(0x67) == 14);
	}
}
