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
}
