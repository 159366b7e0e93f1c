/*
 * Tests the live view in three parts. MJPEG_RtpProcess must rebuild JPEGs from the RTP packets
 * that CameraStandIn.sendFrame sends to a loopback UDP socket. StreamControl's RTSP session runs
 * against the in-process RtspPeer. RTSPCommand_Setup and RTSPCommand must parse replies correctly.
 * Each frame check starts a reader blocked on getAvailableDisplayBuffer, feeds packets, takes the
 * frame and then calls endCurrentDisplay before the next reader starts.
 */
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
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import camera.CameraStandIn;

/** The live view's rules: RTP/JPEG frames rebuilt from packets, and the RTSP session and replies. */
@RunWith(RobolectricTestRunner.class)
public class StreamRulesTest {

	/** A reader already waiting for the next frame, as the display thread is. */
	static Future<byte[]> reader(MJPEG_RtpProcess process) throws InterruptedException {
		// getAvailableDisplayBuffer runs on its own thread so it can block until a frame
		// completes, and the 200 ms sleep lets it start waiting before packets arrive.
		Future<byte[]> shown = Executors.newSingleThreadExecutor().submit(process::getAvailableDisplayBuffer);
		Thread.sleep(200);
		return shown;
	}

	/** Has the stand-in send a frame and parses its packets, all or all but the last; returns the next sequence. */
	static int feed(CameraStandIn camera, DatagramSocket socket, MJPEG_RtpProcess process, byte[] jpeg, int seq, int time,
			boolean whole) throws Exception {
		// sendFrame returns the sequence number after its last packet, so packets seq to next - 1
		// are each received once here.
		int next = camera.sendFrame(jpeg, seq, time);
		for (int i = seq; i < next; i++) {
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			socket.receive(packet);
			// With whole false, the last packet, which carries the RTP marker bit, is received but
			// not parsed, so that frame is never completed.
			if (whole || i < next - 1)
				process.parseRtpPacket(ByteBuffer.wrap(packet.getData()), packet.getLength());
		}
		return next;
	}

	@Test
	public void jpegFramesAreRebuiltFromTheirPacketsFromSequenceZeroInOnePacketAndAfterARestart() throws Exception {
		CameraStandIn camera = new CameraStandIn(Files.createTempDirectory("card").toFile(), 1L << 30);
		camera.start();
		DatagramSocket socket = new DatagramSocket();
		// A lost packet makes receive throw after 5 s instead of hanging the test.
		socket.setSoTimeout(5000);
		// Setting rtpPort directly sends frames to this socket without an RTSP SETUP.
		camera.rtpPort = socket.getLocalPort();
		// 26 is the JPEG payload type that sendFrame writes in each header.
		MJPEG_RtpProcess process = new MJPEG_RtpProcess(26);
		process.reset();
		try {
			Future<byte[]> shown = reader(process);
			// Starting at sequence 100 checks numbering that does not begin at zero, and the
			// 640x480 frame needs at least two packets of at most 1000 bytes.
			int seq = feed(camera, socket, process, camera.frame, 100, 3000, true);
			assertTrue(seq - 100 >= 2);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(shown.get(5, TimeUnit.SECONDS)));
			assertEquals(640, image.getWidth());
			assertEquals(480, image.getHeight());
			process.endCurrentDisplay();

			shown = reader(process);
			seq = feed(camera, socket, process, camera.frame, 0, 6000, true);
			assertNotNull(shown.get(5, TimeUnit.SECONDS));
			process.endCurrentDisplay();

			ByteArrayOutputStream small = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", small);
			shown = reader(process);
			// A 16x16 JPEG has scan data short enough for one packet, so feed returns seq + 1.
			assertEquals(seq + 1, feed(camera, socket, process, small.toByteArray(), seq, 9000, true));
			assertNotNull(shown.get(5, TimeUnit.SECONDS));
			process.endCurrentDisplay();

			// Ten frames left open, then the sender starts again from a lower timestamp.
			for (int i = 0; i < 10; i++)
				seq = feed(camera, socket, process, camera.frame, seq + 1, 900000 + 3000 * i, false);
			// After ten unfinished frames with timestamps from 900000 up, whole frames restart at
			// 3000, 6000 and so on; the loop stops once the reader has a frame, after at most
			// eight.
			shown = reader(process);
			for (int i = 1; i <= 8 && !shown.isDone(); i++)
				seq = feed(camera, socket, process, camera.frame, seq, 3000 * i, true);
			assertNotNull(shown.get(5, TimeUnit.SECONDS));
		} finally {
			socket.close();
			camera.stop();
		}
	}

	/** An RTSP peer on 127.0.0.1 that answers every request, DESCRIBE with one JPEG video track, and keeps the CSeqs. */
	static class RtspPeer implements Runnable {
		/**
		 * Port 0 takes any free port, bound to loopback with a backlog of 5.
		 */
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		/**
		 * Connections are kept in accept order, so sessions.get(1) is the second one.
		 */
		final List<Socket> sessions = new CopyOnWriteArrayList<Socket>();
		final List<String> cseqs = new CopyOnWriteArrayList<String>();

		RtspPeer() throws IOException {
			new Thread(this).start();
		}

		public void run() {
			try {
				while (true) {
					// accept throws once the test closes the server, which ends this loop.
					Socket session = server.accept();
					sessions.add(session);
					new Thread(() -> answer(session)).start();
				}
			} catch (IOException e) {
			}
		}

		/**
		 * Reads header lines up to a blank line, which ends one request; the first line of each
		 * request gives the method.
		 */
		void answer(Socket session) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(session.getInputStream(), "US-ASCII"));
				String line, method = null, cseq = null;
				while ((line = in.readLine()) != null) {
					if (method == null)
						method = line.split(" ")[0];
					if (line.startsWith("CSeq:"))
						cseq = line.substring(5).trim();
					if (line.isEmpty()) {
						cseqs.add(cseq);
						String body = method.equals("DESCRIBE")
								? "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=live\r\nt=0 0\r\nm=video 0 RTP/AVP 26\r\na=control:track1\r\n" : "";
						String head = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n" + (body.isEmpty() ? "Session: 1;timeout=60\r\n"
								: "Content-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n");
						session.getOutputStream().write((head + "\r\n" + body).getBytes("US-ASCII"));
						// Clearing method makes the next line read the start of a new request.
						method = null;
					}
				}
			} catch (IOException e) {
			}
		}
	}

	@Test
	public void aSessionReconnectsAtOnceNumbersEachRequestAndReportsTheServerClosingIt() throws Exception {
		RtspPeer peer = new RtspPeer();
		Semaphore initialised = new Semaphore(0);
		List<Integer> errors = new CopyOnWriteArrayList<Integer>();
		StreamControl stream = new StreamControl(null);
		stream.setListener(new StreamControl.ConnectResponse() {
			public void StateChange(stream_state newState, stream_state oldState) {
				if (newState == stream_state.STATE_INIT_COMPLETE)
					initialised.release();
			}

			public void errorReport(int errCode, String message) {
				errors.add(errCode);
			}
		});
		// Binding and then closing a socket yields a UDP port that is free for play.
		DatagramSocket free = new DatagramSocket();
		int rtpPort = free.getLocalPort();
		free.close();
		try {
			// A host shorter than eight characters.
			stream.ConnectTo("rtsp://127.1:" + peer.server.getLocalPort() + "/live");
			assertTrue(initialised.tryAcquire(10, TimeUnit.SECONDS));
			stream.play(rtpPort);
			assertEquals(stream_state.STATE_PLAY, stream.getState());
			stream.stop();
			stream.play(rtpPort);
			assertEquals(stream_state.STATE_PLAY, stream.getState());
			// Equal sizes mean no CSeq was sent twice across both play rounds.
			assertEquals(peer.cseqs.size(), new HashSet<String>(peer.cseqs).size());
			stream.stop();

			// Once the session waits for a command, connecting again ends it at once.
			Thread.sleep(500);
			// Earlier permits are dropped, so the next tryAcquire counts only the reconnect's
			// init.
			initialised.drainPermits();
			Thread reconnect = new Thread(stream::ReConnect);
			reconnect.start();
			reconnect.join(10000);
			// The thread has ended within 10 s, so ReConnect returned instead of blocking.
			assertFalse(reconnect.isAlive());
			assertTrue(initialised.tryAcquire(10, TimeUnit.SECONDS));
			// Closing the second session from the peer side must produce errorReport with
			// RESULT_SOCKET_EXCEPTION within the 5 s polling below.
			peer.sessions.get(1).close();
			long end = System.currentTimeMillis() + 5000;
			while (!errors.contains(StreamControl.RESULT_SOCKET_EXCEPTION) && System.currentTimeMillis() < end)
				Thread.sleep(50);
			assertTrue(errors.contains(StreamControl.RESULT_SOCKET_EXCEPTION));
		} finally {
			stream.Disconnect();
			peer.server.close();
		}
	}

	@Test
	public void setupRepliesGiveTheSessionAndOthersAreRefused() throws Exception {
		RTSPCommand_Setup setup = new RTSPCommand_Setup(new TrackInfo_MJPEG());
		// A 200 reply with a Session header is accepted; without one, as next, it is refused.
		assertTrue(setup.parseResponsePacket(new String[] { "RTSP/1.0 200 OK", "CSeq: 3", "Session: 1234;timeout=60" }));
		assertFalse(new RTSPCommand_Setup(new TrackInfo_MJPEG())
				.parseResponsePacket(new String[] { "RTSP/1.0 200 OK", "CSeq: 3" }));
		assertEquals(3, RTSPCommand.getCSegFromResponsePacket(new String[] { "RTSP/1.0 200 OK", "CSeq: 3" }));
		// -1 is returned when no CSeq line is present.
		assertEquals(-1, RTSPCommand.getCSegFromResponsePacket(new String[] { "RTSP/1.0 200 OK", "Date: now" }));
		try {
			// A 454 reply must throw SessionLostException; reaching the next line fails the test.
			setup.parseResponsePacket(new String[] { "RTSP/1.0 454 Session Not Found", "CSeq: 4" });
			throw new AssertionError("a lost session is reported");
		} catch (RTSPCommand.SessionLostException expected) {
		}
	}
}
