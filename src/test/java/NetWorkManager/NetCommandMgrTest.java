/*
 * Drives NetCommandMgr over loopback against five local listeners on ports 9000 to 9004, which
 * Initialize connects to. Each test writes hand-built little-endian frames from the peer side and
 * checks the status codes and outputs that the manager's calls return. Commands are read on the
 * first socket and replies sent on the second, events on the third and thumbnail data on the
 * fifth.
 */
package NetWorkManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** The framing rules of NetCommandMgr against a peer that sends crafted replies and events. */
@RunWith(RobolectricTestRunner.class)
public class NetCommandMgrTest {
	final ServerSocket[] servers = new ServerSocket[5];
	final Socket[] peer = new Socket[5];
	final NetCommandMgr mgr = new NetCommandMgr();

	@Before
	public void connect() throws Exception {
		for (int i = 0; i < 5; i++) {
			servers[i] = new ServerSocket();
			// Reuse lets the next test bind the same ports while the previous test's sockets are
			// still closing.
			servers[i].setReuseAddress(true);
			servers[i].bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), 9000 + i));
		}
		// The listeners are bound first so Initialize can connect, and its connections wait in
		// each backlog until accepted.
		assertTrue(mgr.Initialize("127.0.0.1"));
		for (int i = 0; i < 5; i++)
			peer[i] = servers[i].accept();
	}

	@After
	public void close() throws Exception {
		mgr.closeSocket();
		for (int i = 0; i < 5; i++) {
			peer[i].close();
			servers[i].close();
		}
	}

	/**
	 * Builds a 16-byte header of four ints (0x106, the length, zero and the flag), then the
	 * payload bytes. The length is an argument, so a frame can announce a size unlike its real
	 * one.
	 */
	static byte[] frame(int length, int flag, int... payload) {
		ByteBuffer b = ByteBuffer.allocate(16 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x106).putInt(length).putInt(0).putInt(flag);
		for (int p : payload)
			b.put((byte) p);
		return b.array();
	}

	void send(int port, byte[] data) throws Exception {
		OutputStream out = peer[port].getOutputStream();
		out.write(data);
		out.flush();
	}

	@Test
	public void repliesWithABadLengthAFragmentStatusOrAShortHeaderAreErrors() throws Exception {
		byte[] mode = new byte[1];
		// A length of 10 is shorter than the 16-byte header itself.
		send(1, frame(10, 0));
		assertEquals((byte) 0xA2, mgr.NetCommandMgr_GetSceneMode(mode));

		send(1, frame(16 + 9, NetCommandMgr.Flag_Last_Fragment, 0, 0, 0, 0, 0, 0, 0, 0, 5));
		assertEquals(5, mgr.NetCommandMgr_GetSceneMode(mode));

		// Eight bytes followed by end of stream leave the header unfinished.
		send(1, new byte[8]);
		peer[1].shutdownOutput();
		assertEquals((byte) 0xA1, mgr.NetCommandMgr_GetSceneMode(mode));
	}

	@Test
	public void aCommandThatAnotherThreadIsRunningIsRefusedAsBusy() throws Exception {
		byte[] mode = new byte[1];
		java.util.concurrent.FutureTask<Byte> first = new java.util.concurrent.FutureTask<Byte>(() -> mgr.NetCommandMgr_GetSceneMode(mode));
		new Thread(first).start();
		// Reading the first call's 16-byte command shows it was sent and is now waiting for its
		// reply.
		new java.io.DataInputStream(peer[0].getInputStream()).readFully(new byte[16]);
		assertEquals(NetErrorID.ERR_COMMAND_EXECUTING, mgr.NetCommandMgr_GetSceneMode(new byte[1]));
		// Payload byte 0 becomes the call's result and byte 1 the mode, so the first call returns
		// 0 and sets mode to 3.
		send(1, frame(16 + 2, 0, 0, 3));
		assertEquals(0, (byte) first.get());
		assertEquals(3, mode[0]);
	}

	@Test
	public void theLiveViewUrlIsTheLastOneSentWithNothingAfterIt() throws Exception {
		// The shorter URL comes second, to show that nothing of the longer one is left after it.
		for (String url : new String[] { "rtsp://127.0.0.1:8554/liveview", "rtsp://127.0.0.1:8554/live" }) {
			int[] payload = new int[1 + url.length()];
			for (int i = 0; i < url.length(); i++)
				payload[1 + i] = url.charAt(i);
			send(1, frame(16 + payload.length, 0, payload));
			assertEquals(0, mgr.NetCommandMgr_StartLVStream());
			assertEquals(url, mgr.NetCommandMgr_GetURL());
		}
	}

	@Test
	public void thumbnailFragmentsAreJoinedUntilTheLastOne() throws Exception {
		// The first fragment has nine bytes before its data and the later ones have eight, so only
		// 2 + 2 + 1 = 5 data bytes reach the file.
		send(4, frame(16 + 11, NetCommandMgr.Flag_More_Fragment, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'a', 'b'));
		send(4, frame(16 + 10, NetCommandMgr.Flag_More_Fragment, 0, 0, 0, 0, 0, 0, 0, 0, 'c', 'd'));
		send(4, frame(16 + 9, NetCommandMgr.Flag_Last_Fragment, 0, 0, 0, 0, 0, 0, 0, 0, 'e'));
		File file = File.createTempFile("thumb", ".jpg");
		long[] size = new long[1];
		FileOutputStream out = new FileOutputStream(file);
		assertEquals(0, mgr.NetCommandMgr_FileGetThumb(7, out, size));
		out.close();
		assertEquals(5, size[0]);
		assertArrayEquals("abcde".getBytes(), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void eventsBeyondThirtyTwoParametersAreDropped() throws Exception {
		int[] id = new int[1];
		int[] params = new int[128];
		byte[] count = new byte[1];
		ByteBuffer tooLong = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
		// A length of 12 + 4 * 33 announces 33 parameters, none of which are sent, so the next
		// event only parses if the drop reads nothing past this header.
		tooLong.putInt(0x4006).putInt(12 + 4 * 33).putInt(0);
		send(2, tooLong.array());
		assertFalse(mgr.NetCommandMgr_CheckDeviceEvent(id, params, count));

		ByteBuffer battery = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
		// Length 20 leaves (20 - 12) / 4 = 2 parameters, 10 and 0.
		battery.putInt(0x4006).putInt(20).putInt(0).putInt(10).putInt(0);
		send(2, battery.array());
		assertTrue(mgr.NetCommandMgr_CheckDeviceEvent(id, params, count));
		assertEquals(0x4006, id[0]);
		assertEquals(2, count[0]);
		assertEquals(10, params[0]);
	}
}
