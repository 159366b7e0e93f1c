/*
 * Runs RemoteControlUIActivity end to end against the camera that CameraTest builds. Each test
 * connects, then uses the screen's buttons, touches, dialogs and keys. It then waits through
 * waitFor or Host.loop until the expected state is reached in the camera's settings, the card
 * folder, the alert shown or the live view frame count. Settings are preset and read by their
 * numeric ids. Every test gets a fresh card folder, so file counts start at zero.
 */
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
		// With this setting preset to 1, the mode text reads Video and the remaining count is
		// shown as hh:mm:ss.
		camera.settings.put(0x106, 1);
		connect();
		assertEquals("Video", remote.CurrentModeText.getText().toString());
		assertEquals(100, remote.Batterylevel.getDrawable().getLevel());
		assertEquals(R.drawable.lcd_ic_sdcard, shadowOf(remote.SDCardIcon.getDrawable()).getCreatedFromResId());
		// The remaining count only appears after the screen has read it from the camera, so it is
		// awaited rather than read at once.
		waitFor(() -> remote.ImageRemainCountText.getVisibility() == View.VISIBLE);
		assertTrue(remote.ImageRemainCountText.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		// On screen and whole: the status row leaves it room within the live view's width.
		View statusRow = (View) remote.ImageRemainCountText.getParent();
		assertTrue(remote.ImageRemainCountText.getWidth() > 0 && remote.ImageRemainCountText.getRight() <= statusRow.getWidth()
				&& statusRow.getRight() <= remote.layoutMiddle.getWidth());
	}

	@Test
	public void aCameraWithAnotherGuidIsRefused() throws Exception {
		// A first byte that differs makes the GUID fail NetCommandMgr's comparison. connect() is
		// not used here, because it waits for bInitialFinish, which must stay false.
		camera.guid[0] = 0;
		camera.start();
		launch();
		waitFor(() -> text(R.string.alter_disconnect).equals(String.valueOf(alertTitle())));
		assertFalse(remote.bInitialFinish);
	}

	@Test
	public void liveViewRestartsAfterAStreamError() throws Exception {
		connect();
		// Reporting an error on the stream view sets reTryCam at once. The test then waits for it
		// to clear and for more than five new frames.
		remote.errorReport((com.net.StreamSurface) remote.findViewById(R.id.StreamSurfaceView), 11, "no response");
		assertTrue(remote.reTryCam);
		waitFor(() -> !remote.reTryCam);
		int shown = ShadowLiveSurfaceView.framesShown.get();
		waitFor(() -> ShadowLiveSurfaceView.framesShown.get() > shown + 5);
	}

	@Test
	public void shutterAddsAPictureOnTheCard() throws Exception {
		connect();
		// The text from before the shot is kept to see it change once the camera reports the new
		// count.
		String before = remote.ImageRemainCountText.getText().toString();
		touch(remote.TakeImageBtn);
		waitFor(() -> cardFiles().length == 1 && remote.IsIRPFinish);
		assertTrue(cardFiles()[0].getName().matches("IMG_\\d{4}\\.JPG"));
		waitFor(() -> !remote.ImageRemainCountText.getText().toString().equals(before));
	}

	@Test
	public void shutterWithNoShotsLeftWarns() throws Exception {
		// Replaces the unstarted camera from setUpCamera with one given 0 instead of 1L << 30, so
		// the app sees no shots left. tearDownCamera then stops this one.
		camera = new camera.CameraStandIn(card, 0);
		connect();
		touch(remote.TakeImageBtn);
		waitFor(() -> text(R.string.alter_memory_full).equals(String.valueOf(alertTitle())));
		assertEquals(0, cardFiles().length);
	}

	@Test
	public void touchOnLiveViewSendsTheAreaAndShoots() throws Exception {
		// Preset to 1 before connecting, so a touch on the live view both sends the touched area
		// and shoots.
		camera.settings.put(0x156, 1);
		connect();
		View surface = remote.findViewById(R.id.StreamSurfaceView);
		long now = android.os.SystemClock.uptimeMillis();
		// A single down event at the centre of the surface is enough, and the camera records a
		// non-zero touchArea.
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
		// The stop touch waits until two seconds have been recorded and the button is enabled
		// again.
		waitFor(() -> remote.VideoRecSec >= 2 && remote.TakeImageBtn.isEnabled());
		touch(remote.TakeImageBtn);
		// The stand-in creates the file before it writes the movie into it.
		waitFor(() -> cardFiles().length == 1 && cardFiles()[0].length() > 0 && remote.IsIRPFinish);
		assertTrue(cardFiles()[0].getName().matches("MOV_\\d{4}\\.MOV"));
	}

	@Test
	public void timeLapseSetupStoresShotsAndIntervalThenCaptures() throws Exception {
		camera.settings.put(0x106, 2);
		connect();
		remote.TimeLapseSetButton.performClick();
		// An eleven-digit count is refused, so the field falls back to the text of iPicNum.
		remote.etPicNum.setText("99999999999");
		assertEquals(String.valueOf(remote.iPicNum), remote.etPicNum.getText().toString());
		remote.etPicNum.setText("40");
		remote.etShutInterval.setText("1");
		remote.TimeLapse_box.findViewById(R.id.OKbutton).performClick();
		// The typed 40 shots and 1 second reach the camera as 39 and 2.
		waitFor(() -> camera.setting(0x131) == 39 && camera.setting(0x12F) == 2);

		touch(remote.TakeImageBtn);
		// Two files show that capture repeats before it is stopped.
		waitFor(() -> cardFiles().length >= 2);
		touch(remote.TakeImageBtn);
		int shown = ShadowLiveSurfaceView.framesShown.get();
		waitFor(() -> remote.IsIRPFinish && ShadowLiveSurfaceView.framesShown.get() > shown);

		// The camera refuses a start on a low battery, and live view comes back.
		camera.setBattery(5);
		// Lowering the battery to 5 brings up the warning alert by itself, and the alert is
		// dismissed before a start is tried.
		waitFor(() -> text(R.string.alter_BatteryEmptyWarning).equals(String.valueOf(alertTitle())));
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		int files = cardFiles().length;
		touch(remote.TakeImageBtn);
		// The refused start appears as a toast, live view frames resume, and the card keeps its
		// file count.
		waitFor(() -> text(R.string.alter_BatteryEmptyWarning).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		int refused = ShadowLiveSurfaceView.framesShown.get();
		waitFor(() -> ShadowLiveSurfaceView.framesShown.get() > refused);
		assertEquals(files, cardFiles().length);
	}

	@Test
	public void modePanelSwitchesTheSceneAndSizeButtonsCycle() throws Exception {
		connect();
		remote.ImagemodeChangeButton.performClick();
		// The mode button opens the scene panel, and it is pressed again before each mode choice
		// below.
		assertEquals(View.VISIBLE, remote.layoutSceneMode.getVisibility());
		remote.imageRatioButton.performClick();
		// The ratio button sets 0x14F to 2.
		waitFor(() -> camera.setting(0x14F) == 2);

		remote.ImagemodeChangeButton.performClick();
		remote.VideoModeBtn.performClick();
		// Choosing video sets 0x106 to 1 and 0x67 to 4, and one press of imageVideoModeButton
		// moves 0x67 to 0. Slow motion below gives 3 and 12, and its button then moves 0x67 to 14.
		waitFor(() -> camera.setting(0x106) == 1 && camera.setting(0x67) == 4);
		remote.imageVideoModeButton.performClick();
		waitFor(() -> camera.setting(0x67) == 0);

		remote.ImagemodeChangeButton.performClick();
		remote.SlowModeBtn.performClick();
		waitFor(() -> camera.setting(0x106) == 3 && camera.setting(0x67) == 12);
		remote.imageSlowModeButton.performClick();
		waitFor(() -> camera.setting(0x67) == 14);
	}

	/** The row of the open setup menu whose title is the string titleId. */
	View settingRow(int titleId) {
		// Selecting the row scrolls the list until its view exists, and Host.loop gives resultView
		// up to two seconds to appear.
		for (int i = 0; i < remote.settingdlg.items.size(); i++) {
			SettingDialog.ViewItem item = remote.settingdlg.items.get(i);
			if (item.getId() == titleId) {
				((android.widget.ListView) remote.settingdlg.findViewById(R.id.listViewSetting)).setSelection(i);
				Host.loop(() -> item.resultView != null, 2000);
				return item.resultView;
			}
		}
		// A title that is not in the menu fails the test.
		throw new AssertionError("no setting " + titleId);
	}

	@Test
	public void settingsDialogSetsTheCamera() throws Exception {
		connect();
		remote.imageSettingButton.performClick();
		// A condition that is never true runs the main looper for the whole 300 ms, so the setup
		// menu can be laid out.
		Host.loop(() -> false, 300);
		for (int id : new int[] { R.string.setting_item_touchshot, R.string.setting_item_wideangle,
				R.string.setting_item_skinbeauty, R.string.setting_item_upsidedown, R.string.setting_item_sound,
				R.string.setting_item_SelfTimer })
			settingRow(id).findViewById(R.id.swControl).performClick();
		((android.widget.Spinner) settingRow(R.string.setting_item_bright).findViewById(R.id.spinnerPowerOff)).setSelection(0);
		((android.widget.Spinner) settingRow(R.string.setting_item_autopoweroff).findViewById(R.id.spinnerPowerOff)).setSelection(0);
		// The six switches and two spinners are awaited together. Only 0xD2 is expected at 0, and
		// the spinners' first entries appear as 2000 and 60.
		waitFor(() -> camera.setting(0x156) == 1 && camera.setting(0x149) == 1 && camera.setting(0x15C) == 1
				&& camera.setting(0xF4) == 1 && camera.setting(0xD2) == 0 && camera.setting(0x160) == 1
				&& camera.setting(0x15A) == 2000 && camera.setting(0xE3) == 60);
	}

	@Test
	public void selfTimerCountsDownBeforeTheShot() throws Exception {
		connect();
		remote.imageSettingButton.performClick();
		Host.loop(() -> false, 300);
		settingRow(R.string.setting_item_SelfTimer).findViewById(R.id.swControl).performClick();
		waitFor(() -> camera.setting(0x160) == 1);
		touch(remote.TakeImageBtn);
		waitFor(() -> remote.countDownIcon.getVisibility() == View.VISIBLE);
		// While the countdown icon shows, the card must still be empty.
		assertEquals(0, cardFiles().length);
		waitFor(() -> cardFiles().length == 1 && remote.IsIRPFinish);
	}

	@Test
	public void aHeldFirmwareUpgradeIsOfferedAndInstalled() throws Exception {
		// A held firmware of 10500 makes the update row offer new firmware. After acceptance, the
		// camera reports 10500 installed and nothing held.
		camera.upgrade = 10500;
		connect();
		remote.imageSettingButton.performClick();
		Host.loop(() -> false, 300);
		settingRow(R.string.setting_item_update).performClick();
		assertEquals(text(R.string.new_firmware_available), String.valueOf(alertTitle()));
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> camera.firmware == 10500 && camera.upgrade == 0);
	}

	@Test
	public void formatEmptiesTheCardAndResetRestoresTheSettings() throws Exception {
		camera.settings.put(0x149, 1);
		connect();
		touch(remote.TakeImageBtn);
		waitFor(() -> cardFiles().length == 1 && remote.IsIRPFinish);
		remote.imageSettingButton.performClick();
		Host.loop(() -> false, 300);
		settingRow(R.string.setting_item_format).performClick();
		assertEquals(text(R.string.formatMessage), String.valueOf(alertTitle()));
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Formatting must remove the picture just taken from the card folder.
		waitFor(() -> cardFiles().length == 0);

		// The setup menu may be gone after formatting, so it is reopened only if settingdlg is
		// null.
		if (remote.settingdlg == null)
			remote.imageSettingButton.performClick();
		settingRow(R.string.setting_item_reset).performClick();
		assertEquals(text(R.string.ResetMessage), String.valueOf(alertTitle()));
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The reset returns 0x149, preset to 1 before connecting, to 0.
		waitFor(() -> camera.setting(0x149) == 0);
	}

	@Test
	public void aboutShowsTheAppAndCameraVersions() throws Exception {
		connect();
		remote.imageSettingButton.performClick();
		Host.loop(() -> false, 300);
		settingRow(R.string.str_about).performClick();
		android.app.Dialog about = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("1.0", ((android.widget.TextView) about.findViewById(R.id.txtVer)).getText().toString());
		assertEquals("1.04", ((android.widget.TextView) about.findViewById(R.id.txtFWVer)).getText().toString());
	}

	@Test
	public void playbackOpensTheGallery() throws Exception {
		connect();
		remote.PlayBackBtn.performClick();
		waitFor(() -> shadowOf(remote).peekNextStartedActivity() != null);
		// Playback starts an ACTION_VIEW intent.
		assertEquals(android.content.Intent.ACTION_VIEW, shadowOf(remote).getNextStartedActivity().getAction());
	}

	@Test
	public void cameraEventsWarnAndPowerOffAlerts() throws Exception {
		connect();
		// Event 0x4007 with parameter 50 brings up the battery warning. A battery change to 10
		// then brings it up again and sets the level shown.
		camera.event(0x4007, 50);
		waitFor(() -> text(R.string.alter_BatteryEmptyWarning).equals(String.valueOf(alertTitle())));
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		camera.setBattery(10);
		waitFor(() -> text(R.string.alter_BatteryEmptyWarning).equals(String.valueOf(alertTitle())));
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(10, remote.Batterylevel.getDrawable().getLevel());

		// The next two events carry no parameters. They bring up the card error alert and then the
		// disconnect alert, after which the camera sees the connection dropped.
		camera.event(0x0003);
		waitFor(() -> text(R.string.alter_CardErrWarning).equals(String.valueOf(alertTitle())));

		camera.event(0xC0A2);
		waitFor(() -> text(R.string.alter_disconnect).equals(String.valueOf(alertTitle())));
		waitFor(() -> !camera.connected);
	}

	@Test
	public void backAsksThenDisconnects() throws Exception {
		connect();
		remote.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(text(R.string.alter_BackKEYWarning), String.valueOf(alertTitle()));
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> remote.isFinishing());
		// The key has already finished the activity, so the test destroys it here. Clearing
		// controller makes tearDownCamera skip pausing and disconnecting it.
		controller.pause().stop().destroy();
		controller = null;
		waitFor(() -> !camera.connected);
		// The forced back leaves live view running until the app's process ends; the next test needs its port.
		com.net.StreamSurface surface = (com.net.StreamSurface) remote.findViewById(R.id.StreamSurfaceView);
		surface.stop();
		surface.setURL(null);
		try {
			// Scheduling on a cancelled Timer throws IllegalStateException. Reaching the next line
			// means Videotimer was still running after the screen was destroyed.
			remote.Videotimer.schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 0);
			throw new AssertionError("the screen's timer outlives it");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void downloadPageListsDownloadsDeletesAndGoesBack() throws Exception {
		for (String name : new String[] { "IMG_0001.JPG", "IMG_0002.JPG" }) {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
			// Two small JPEGs go on the card before connecting, so the download page lists them.
			javax.imageio.ImageIO.write(image, "jpg", new java.io.File(card, name));
		}
		connect();
		remote.imageDownloadButton.performClick();
		android.widget.ListView list = (android.widget.ListView) remote.findViewById(R.id.photolist);
		waitFor(() -> remote.currentView == 3 && list.getAdapter() != null);
		// The row is built straight from the adapter. The marks checked below show that cell 0
		// holds IMG_0002 and cell 1 the older IMG_0001.
		android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(0, null, list);
		android.widget.ImageView thumbnail = (android.widget.ImageView) row.getChildAt(0).findViewById(R.id.album_thumbnail);
		android.widget.ImageView older = (android.widget.ImageView) row.getChildAt(1).findViewById(R.id.album_thumbnail);
		waitFor(() -> thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& older.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

		// The card id the screen remembers carries 0x20 in its upper 32 bits.
		assertEquals(0x20, remote.prvCardId >>> 32);

		// The camera can no longer read IMG_0001, so its transfer fails (its thumbnail is in already).
		new java.io.File(card, "IMG_0001.JPG").delete();
		new java.io.File(card, "IMG_0001.JPG").mkdir();
		row.getChildAt(0).findViewById(R.id.itemCheckBox).performClick();
		row.getChildAt(1).findViewById(R.id.itemCheckBox).performClick();
		assertTrue(remote.selectBtn.isEnabled());
		Object listed = list.getAdapter();
		remote.selectBtn.performClick();
		// The downloads are over once the list has a new adapter.
		waitFor(() -> list.getAdapter() != listed);
		java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/IMG_0002.JPG");
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(saved.toPath()),
				java.nio.file.Files.readAllBytes(new java.io.File(card, "IMG_0002.JPG").toPath())));
		assertFalse(new java.io.File(saved.getParentFile(), "IMG_0001.JPG").exists());
		row = (android.view.ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.getChildAt(0).findViewById(R.id.image_download).getVisibility());
		assertEquals(View.GONE, row.getChildAt(1).findViewById(R.id.image_download).getVisibility());
		// Only IMG_0002 gets the downloaded mark. The failed IMG_0001 stays checked, so the delete
		// below removes it.
		assertTrue(((android.widget.CheckBox) row.getChildAt(1).findViewById(R.id.itemCheckBox)).isChecked());

		remote.deleteBtn.performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting the still checked picture removes its directory from the card.
		waitFor(() -> !new java.io.File(card, "IMG_0001.JPG").exists() && list.getAdapter().getCount() == 1);

		remote.findViewById(R.id.btnCancelDownload).performClick();
		int shown = ShadowLiveSurfaceView.framesShown.get();
		// Cancel leaves page 3, and live view frames resume.
		waitFor(() -> remote.currentView != 3 && ShadowLiveSurfaceView.framesShown.get() > shown);
	}

	@Test
	public void objectHandlesTellPicturesFromVideosAndRejectOtherTypes() {
		// The activity is built but not set up, so no lifecycle method runs and no camera is
		// needed to check handles.
		RemoteControlUIActivity activity = org.robolectric.Robolectric.buildActivity(RemoteControlUIActivity.class).get();
		RemoteControlUIActivity.RemoteControl_GetThumbnailAction handles = activity.new RemoteControl_GetThumbnailAction();
		assertTrue(handles.isValidObject(0x00000001));
		assertFalse(handles.isVideoFile(0x00000001));
		assertTrue(handles.isValidObject(0x04000002));
		assertTrue(handles.isVideoFile(0x04000002));
		assertTrue(handles.isValidObject(0xF0000003));
		assertFalse(handles.isValidObject(0x08000005));
		assertFalse(handles.isValidObject(0x04000000));
	}
}
