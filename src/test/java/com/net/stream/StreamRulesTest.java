package com.net.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.net.stream.rtp_process.MJPEG_RtpProcess;
import com.net.stream.rtsp_command.RTSPCommand;
import com.net.stream.rtsp_command.RTSPCommand_Setup;
import com.net.stream.track_info.TrackInfo_MJPEG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import camera.CameraStandIn;

/** The live view's rules: RTP/JPEG frames rebuilt from packets, and the RTSP replies read. */
@RunWith(RobolectricTestRunner.class)
public class StreamRulesTest {

	@Test
	public void jpegPacketsWithInBandTablesRebuildTheFrame() throws Exception {
		CameraStandIn camera = new CameraStandIn(Files.createTempDirectory("card").toFile(), 1L << 30);
		camera.start();
		DatagramSocket socket = new DatagramSocket();
		socket.setSoTimeout(5000);
		MJPEG_RtpProcess process = new MJPEG_RtpProcess(26);
		process.reset();
		// A frame is handed to a reader already waiting for it, as the display thread does.
		java.util.concurrent.Future<byte[]> shown = java.util.concurrent.Executors.newSingleThreadExecutor()
				.submit(process::getAvailableDisplayBuffer);
		Thread.sleep(200);
		try {
			camera.rtpPort = socket.getLocalPort();
			int packets = camera.sendFrame(camera.frame, 100, 3000) - 100;
			assertTrue(packets >= 2);
			for (int i = 0; i < packets; i++) {
				DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
				socket.receive(packet);
				assertTrue(process.parseRtpPacket(ByteBuffer.wrap(packet.getData()), packet.getLength()));
			}
		} finally {
			socket.close();
			camera.stop();
		}
		byte[] frame = shown.get(5, java.util.concurrent.TimeUnit.SECONDS);
		assertNotNull(frame);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(frame));
		assertEquals(640, image.getWidth());
		assertEquals(480, image.getHeight());
	}

	@Test
	public void setupRepliesGiveTheSessionAndOthersAreRefused() throws Exception {
		RTSPCommand_Setup setup = new RTSPCommand_Setup(new TrackInfo_MJPEG());
		assertTrue(setup.parseResponsePacket(new String[] { "RTSP/1.0 200 OK", "CSeq: 3", "Session: 1234;timeout=60" }));
		assertFalse(new RTSPCommand_Setup(new TrackInfo_MJPEG())
				.parseResponsePacket(new String[] { "RTSP/1.0 200 OK", "CSeq: 3" }));
		assertEquals(3, RTSPCommand.getCSegFromResponsePacket(new String[] { "RTSP/1.0 200 OK", "CSeq: 3" }));
		assertEquals(-1, RTSPCommand.getCSegFromResponsePacket(new String[] { "RTSP/1.0 200 OK", "Date: now" }));
		try {
			setup.parseResponsePacket(new String[] { "RTSP/1.0 454 Session Not Found", "CSeq: 4" });
			throw new AssertionError("a lost session is reported");
		} catch (RTSPCommand.SessionLostException expected) {
		}
	}
}
