// Stand-in for the Wi-Fi camera, a device that is not rebuilt here. It answers the app on
// 127.0.0.1: commands on 9000, replies on 9001, events on 9002, full files on 9003 and thumbnails
// on 9004, with the framing of NetWorkManager.NetCommandMgr, and serves live view over RTSP with
// RTP/JPEG frames. Its memory card is a folder: the .JPG and .MOV files in it, named in 8.3 form
// such as IMG_0001.JPG, are its pictures and videos. It can hold a firmware upgrade as if its file
// were on the card (upgrade, set before start()), and installs it on the app's update command.
// Below 10 % battery it refuses a time-lapse with status 50.
package camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

public class CameraStandIn {
	static final byte[] GUID = { 0x22, 0x2D, 0x35, 0x26, 0x2C, 0x3B, 0x35, 0x26, 0x28, 0x36, 0x2A, 0x25,
			(byte) 0xF3, (byte) 0xF2, (byte) 0xF1, (byte) 0xF0 };
	static final int FIRMWARE = 10400;
	static final int MORE = 0x02000000, LAST = 0x01000000;
	static final int VIDEO = 1 << 26;

	/** Settings by the id of the command that reads them, at their power-on values. */
	static final Map<Integer, Integer> DEFAULTS = new HashMap<Integer, Integer>();
	/** Setting commands, by the id of the command that reads the same setting. */
	static final Map<Integer, Integer> SETTERS = new HashMap<Integer, Integer>();
	/** Width in bytes of a setting in the replies; 1 where not listed. */
	static final Map<Integer, Integer> WIDTH = new HashMap<Integer, Integer>();
	static {
		int[][] settings = { // get, set, width, default
				{ 0x106, 0x105, 1, 0 }, // scene mode
				{ 0x67, 0x68, 1, 4 }, // video size
				{ 0x14F, 0x150, 1, 0 }, // still size
				{ 0x2C4, 0x2C3, 1, 1 }, // broadcast size
				{ 0x15A, 0x15B, 2, 0 }, // EV compensation
				{ 0x156, 0x155, 1, 0 }, // touch shot
				{ 0x149, 0x14A, 1, 0 }, // wide angle
				{ 0x15C, 0x15D, 1, 0 }, // skin beauty
				{ 0xF4, 0xF5, 1, 0 }, // upside down
				{ 0xD2, 0xD3, 1, 3 }, // sound
				{ 0x12F, 0x130, 4, 2 }, // time-lapse interval, s
				{ 0x131, 0x132, 4, 29 }, // time-lapse frames - 1
				{ 0x14B, 0x14C, 1, 30 }, // time-lapse frame rate
				{ 0x10B, 0x10A, 1, 0 }, // band
				{ 0xE3, 0xE4, 2, 300 }, // auto power off, s
				{ 0x160, 0x160, 4, 0 }, // self-timer
				{ 0xDD, 0xDE, 1, 2 }, // function mode
		};
		for (int[] s : settings) {
			SETTERS.put(s[1], s[0]);
			WIDTH.put(s[0], s[2]);
			DEFAULTS.put(s[0], s[3]);
		}
	}

	final File card;
	final long capacity;
	public final Map<Integer, Integer> settings = new HashMap<Integer, Integer>(DEFAULTS);
	final TreeMap<Integer, File> objects = new TreeMap<Integer, File>();
	int nextIndex = 1;
	int battery = 100;
	int drStatus = 0;
	/** The camera's GUID, which the app checks, and the focus area of the last touch shot. */
	public byte[] guid = GUID.clone();
	public volatile int touchArea;
	/** Whether the app's command socket is open. */
	public volatile boolean connected;
	/** The installed firmware version, and that of the upgrade on the card (0: none). */
	public volatile int firmware = FIRMWARE;
	public volatile int upgrade;

	final ServerSocket[] servers = new ServerSocket[5];
	final Socket[] links = new Socket[5];
	ServerSocket rtspServer;
	DatagramSocket rtpSocket;
	final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);
	volatile boolean running;

	/** The current live-view frame, a 640x480 baseline JPEG, and the stream state. */
	public volatile byte[] frame;
	public volatile int rtpPort;
	ScheduledFuture<?> streaming;
	int framesSent;
	int recordStart = -1;
	ScheduledFuture<?> timeLapse;
	byte[] timeLapseFrame;
	volatile boolean cancelTransfer;

	public CameraStandIn(File card, long capacity) {
		this.card = card;
		this.capacity = capacity;
	}

	public void start() throws IOException {
		card.mkdirs();
		File[] files = card.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File f : files) {
				String name = f.getName().toUpperCase();
				if (name.matches("[A-Z0-9_]{8}\\.(JPG|MOV)"))
					objects.put(nextIndex++ | (name.endsWith(".MOV") ? VIDEO : 0), f);
			}
		}
		frame = makeFrame();
		running = true;
		InetAddress local = InetAddress.getByName("127.0.0.1");
		for (int i = 0; i < 5; i++) {
			final int port = i;
			servers[i] = new ServerSocket();
			servers[i].setReuseAddress(true);
			servers[i].bind(new java.net.InetSocketAddress(local, 9000 + i));
			thread("camera accept " + (9000 + i), new Runnable() {
				public void run() {
					accept(port);
				}
			});
		}
		rtspServer = new ServerSocket(0, 5, local);
		rtpSocket = new DatagramSocket();
		thread("camera rtsp", new Runnable() {
			public void run() {
				while (running) {
					try {
						final Socket s = rtspServer.accept();
						thread("camera rtsp session", new Runnable() {
							public void run() {
								rtsp(s);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	public void stop() {
		running = false;
		timer.shutdownNow();
		try {
			for (ServerSocket s : servers)
				if (s != null)
					s.close();
			for (Socket s : links)
				if (s != null)
					s.close();
			if (rtspServer != null)
				rtspServer.close();
			if (rtpSocket != null)
				rtpSocket.close();
		} catch (IOException e) {
		}
	}

	/** What the camera now reports for the setting that the command getId reads. */
	public synchronized int setting(int getId) {
		return settings.get(getId);
	}

	/** The battery as the camera measures it; a change is reported with event 0x4006. */
	public void setBattery(int level) {
		battery = level;
		event(0x4006, level, 0);
	}

	/** Sends a device event, such as a card error (0x0003) or power off (0xC0A2). */
	public void event(int id, int... params) {
		ByteBuffer b = ByteBuffer.allocate(12 + 4 * params.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(id).putInt(12 + 4 * params.length).putInt(0);
		for (int p : params)
			b.putInt(p);
		send(2, b.array());
	}

	static void thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	void accept(int port) {
		while (running) {
			try {
				Socket s = servers[port].accept();
				synchronized (links) {
					if (links[port] != null)
						links[port].close();
					links[port] = s;
				}
				if (port == 0) {
					connected = true;
					final InputStream in = s.getInputStream();
					thread("camera commands", new Runnable() {
						public void run() {
							commands(in);
						}
					});
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	void send(int port, byte[] data) {
		Socket s;
		synchronized (links) {
			s = links[port];
		}
		if (s == null)
			return;
		try {
			synchronized (s) {
				OutputStream out = s.getOutputStream();
				out.write(data);
				out.flush();
			}
		} catch (IOException e) {
		}
	}

	/** A reply of the command id on the port: the 16-byte header, the status, then data. */
	void reply(int port, int id, int flag, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(16 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(id).putInt(16 + body.length).putInt(0).putInt(flag).put(body);
		send(port, b.array());
	}

	static ByteBuffer body(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	void commands(InputStream stream) {
		DataInputStream in = new DataInputStream(stream);
		byte[] header = new byte[16];
		try {
			while (running) {
				in.readFully(header);
				ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				int id = h.getInt();
				int length = h.getInt();
				int seq = h.getInt();
				byte[] payload = new byte[length - 16];
				in.readFully(payload);
				command(id, seq, ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN));
			}
		} catch (IOException e) {
		}
		connected = false;
	}

	synchronized void command(int id, int seq, ByteBuffer p) throws IOException {
		ByteBuffer r = body(1);
		if (SETTERS.containsKey(id)) {
			int getId = SETTERS.get(id);
			int width = WIDTH.get(getId);
			settings.put(getId, width == 4 ? p.getInt() : width == 2 ? p.getShort() : p.get() & 0xFF);
			reply(1, id, 0, r.array());
			if (id == 0xDE)
				modeChanged(settings.get(0xDD));
			return;
		}
		if (WIDTH.containsKey(id)) {
			int width = WIDTH.get(id);
			int value = settings.get(id);
			r = body(1 + width);
			r.put((byte) 0);
			if (width == 4)
				r.putInt(value);
			else if (width == 2)
				r.putShort((short) value);
			else
				r.put((byte) value);
			reply(1, id, 0, r.array());
			return;
		}
		switch (id) {
		case 0x1F5: // validation, which takes the camera a moment
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			r = body(30);
			r.put((byte) 0).put(guid).putInt(4).putInt(firmware).putInt(100).put((byte) 1);
			reply(1, id, 0, r.array());
			event(0x5001, settings.get(0xDD), drStatus, 0, 7, objects.isEmpty() ? 0 : objects.lastKey(), 0);
			return;
		case 0x1F6: // initial parameters
			r = body(1 + 4 * 6);
			r.put((byte) 0);
			for (int param : new int[] { 0x67, 0xE3, 0x135, 0xE6 })
				r.putShort((short) param).putInt(param == 0x135 ? 0 : param == 0xE6 ? 0x10 : settings.get(param));
			reply(1, id, 0, r.array());
			return;
		case 0x82: // live view URL
			byte[] url = ("rtsp://127.0.0.1:" + rtspServer.getLocalPort() + "/live").getBytes("US-ASCII");
			reply(1, id, 0, body(1 + url.length).put((byte) 0).put(url).array());
			return;
		case 0xE7: // battery level, AC
			reply(1, id, 0, new byte[] { 0, (byte) battery, 0 });
			return;
		case 0xE6: // storage in use: SD card
			reply(1, id, 0, new byte[] { 0, 0x10 });
			return;
		case 0xD5:
			reply(1, id, 0, freeSpace());
			return;
		case 0xC9: // DR status
			reply(1, id, 0, body(10).put((byte) 0).put((byte) drStatus).putInt(0).putInt(0).array());
			return;
		case 0xD7: // firmware
			reply(1, id, 0, body(22).put((byte) 0).putInt(firmware).put((byte) (upgrade != 0 ? 1 : 0)).putInt(100)
					.putInt(upgrade != 0 ? upgrade : firmware).putInt(1).putInt(0).array());
			return;
		case 0xDB: // firmware update: installs the upgrade on the card
			if (upgrade != 0)
				firmware = upgrade;
			upgrade = 0;
			reply(1, id, 0, r.array());
			return;
		case 0xFB: // reboot: no reply
			return;
		case 0x157: // touch shot at (X << 16) | Y
			touchArea = p.getInt();
		case 0x137: // shutter
			reply(1, id, 0, r.array());
			if (settings.get(0x160) == 0)
				shoot();
			else // after the self-timer's countdown
				timer.schedule(new Runnable() {
					public void run() {
						shoot();
					}
				}, 3, TimeUnit.SECONDS);
			return;
		case 0x6A: // video start
			p.get();
			int type = settings.get(0x106) == 3 ? 9 : 1;
			reply(1, id, 0, r.array());
			drStatus = 2;
			synchronized (this) {
				recordStart = framesSent;
			}
			event(0x400E, type, settings.get(0x67), freeSeconds());
			return;
		case 0x6B: // video stop
			reply(1, id, 0, r.array());
			int frames = Math.max(1, framesSent - recordStart);
			ByteArrayOutputStream movie = new ByteArrayOutputStream();
			for (int i = 0; i < frames; i++)
				movie.write(frame);
			drStatus = 0;
			event(0x400C);
			objectAdded(1, save("MOV", ".MOV", movie.toByteArray()));
			event(0x400A, 7);
			return;
		case 0x147: // time-lapse start; below 10 % battery the camera refuses it (50)
			if (battery < 10) {
				reply(1, id, 0, new byte[] { 50 });
				return;
			}
			reply(1, id, 0, r.array());
			drStatus = 1;
			event(0x400D, 0);
			final int total = settings.get(0x131) + 1;
			timeLapse = timer.scheduleAtFixedRate(new Runnable() {
				int shot = 0;

				public void run() {
					synchronized (CameraStandIn.this) {
						if (shot < total) {
							shot++;
							timeLapseFrame = frame;
							int handle = save("IMG", ".JPG", frame);
							event(0x4010, shot, total - shot, total);
							event(0xC0A1, handle);
						}
					}
				}
			}, 0, Math.max(1, settings.get(0x12F)), TimeUnit.SECONDS);
			return;
		case 0x148: // time-lapse stop
			reply(1, id, 0, r.array());
			if (timeLapse != null)
				timeLapse.cancel(false);
			drStatus = 0;
			objectAdded(0, objects.isEmpty() ? 0 : objects.lastKey());
			event(0x4009, 0, 7);
			event(0x4012);
			return;
		case 0x138: // the last time-lapse frame
			byte[] qv = timeLapseFrame != null ? timeLapseFrame : frame;
			reply(1, id, 0, body(1 + qv.length).put((byte) 0).put(qv).array());
			return;
		case 0xD8: // format
			reply(1, id, 0, r.array());
			event(0x0005);
			for (File f : objects.values())
				f.delete();
			objects.clear();
			upgrade = 0;
			event(0x0006);
			return;
		case 0xD9: // reset settings
			int mode = settings.get(0xDD);
			settings.putAll(DEFAULTS);
			settings.put(0xDD, mode);
			reply(1, id, 0, r.array());
			return;
		case 0x191: // object handles
			r = body(1 + 9 * objects.size());
			r.put((byte) 0);
			for (int handle : objects.keySet())
				r.putInt(handle).putShort((short) 0).putShort((short) 0).put((byte) (handle >> 26 & 3));
			reply(1, id, 0, r.array());
			return;
		case 0x194: // object info
			int handle = p.getInt();
			File f = objects.get(handle);
			if (f == null) {
				reply(1, id, 0, new byte[] { 1 });
				return;
			}
			r = body(64);
			r.put((byte) 0).putInt(handle).put("100MEDIA".getBytes("US-ASCII")).put((byte) 0)
					.put(f.getName().getBytes("US-ASCII")).put((byte) 0).put((byte) (handle >> 26 & 3))
					.put("2026:01:01 00:00:00".getBytes("US-ASCII")).put((byte) 0).putInt((int) f.length()).putInt(0);
			reply(1, id, 0, java.util.Arrays.copyOf(r.array(), r.position()));
			return;
		case 0x195: // file on 9003
			final File file = objects.get(p.getInt());
			cancelTransfer = false;
			thread("camera transfer", new Runnable() {
				public void run() {
					transfer(file);
				}
			});
			return;
		case 0x192: // thumbnail on 9004
			File source = objects.get(p.getInt());
			byte[] thumb = source == null ? null : thumbnail(source);
			if (thumb == null)
				reply(4, id, 0, new byte[] { 1 });
			else
				reply(4, id, 0, body(1 + thumb.length).put((byte) 0).put(thumb).array());
			return;
		case 0x198: // delete
			File gone = objects.remove(p.getInt());
			if (gone != null)
				gone.delete();
			reply(1, id, 0, new byte[] { (byte) (gone == null ? 1 : 0) });
			return;
		case 0xDC: // cancel the transfer that the command seq started
			int cancelled = p.getInt();
			cancelTransfer = true;
			reply(1, id, 0, r.array());
			event(0x0010, cancelled);
			return;
		default: // commands without data
			reply(1, id, 0, r.array());
		}
	}

	/** Takes a picture: capture start, the new picture on the card, capture done. */
	synchronized void shoot() {
		event(0x400D, 0);
		objectAdded(0, save("IMG", ".JPG", frame));
		event(0x4009, 0, 7);
	}

	/** The camera takes a moment to switch: 0x4011 follows the reply, and live view a second later. */
	void modeChanged(final int mode) {
		timer.schedule(new Runnable() {
			public void run() {
				event(0x4011, mode);
			}
		}, 200, TimeUnit.MILLISECONDS);
		if (mode == 2)
			timer.schedule(new Runnable() {
				public void run() {
					event(0x4012);
				}
			}, 1200, TimeUnit.MILLISECONDS);
	}

	/** Writes a new file on the card and returns its object handle. */
	int save(String prefix, String suffix, byte[] data) {
		int index = nextIndex++;
		File f = new File(card, String.format("%s_%04d%s", prefix, index, suffix));
		try {
			Files.write(f.toPath(), data);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		int handle = index | (suffix.equals(".MOV") ? VIDEO : 0);
		objects.put(handle, f);
		return handle;
	}

	long used() {
		long used = 0;
		for (File f : objects.values())
			used += f.length();
		return used;
	}

	long free() {
		return Math.max(0, capacity - used());
	}

	int freeSeconds() {
		return (int) (free() / (frame.length * 15L));
	}

	byte[] freeSpace() {
		long free = free();
		int shots = (int) (free / frame.length);
		ByteBuffer b = body(42);
		b.put((byte) 0).put((byte) 0).putInt(shots).put((byte) 0).putInt(freeSeconds()).put((byte) 0).putInt(shots)
				.put((byte) 0).putInt(freeSeconds() / 4).putLong(free).putLong(capacity).put((byte) 0)
				.putInt(Math.min(freeSeconds(), 1800));
		return b.array();
	}

	void objectAdded(int type, int handle) {
		long free = free();
		int shots = (int) (free / frame.length);
		event(0x4002, type, handle, 0, shots, 0, freeSeconds(), 0, shots, 0, freeSeconds() / 4, (int) free,
				(int) (free >>> 32));
	}

	void transfer(File file) {
		byte[] data;
		try {
			data = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			reply(3, 0x195, 0, new byte[] { 1 });
			return;
		}
		int chunk = 65536;
		for (int offset = 0; offset < data.length && !cancelTransfer; offset += chunk) {
			int n = Math.min(chunk, data.length - offset);
			boolean first = offset == 0, last = offset + n >= data.length;
			ByteBuffer b = body(8 + (first ? 1 : 0) + n);
			b.putInt(n).putInt(offset);
			if (first)
				b.put((byte) 0);
			b.put(data, offset, n);
			reply(3, 0x195, last ? LAST : MORE, b.array());
		}
	}

	// ---- pictures ----

	byte[] makeFrame() throws IOException {
		BufferedImage source = null;
		for (File f : objects.values())
			if (f.getName().toUpperCase().endsWith(".JPG"))
				source = ImageIO.read(f);
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		if (source != null) {
			g.drawImage(source, 0, 0, 640, 480, null);
		} else {
			g.setColor(new Color(0x30, 0x60, 0x90));
			g.fillRect(0, 0, 640, 480);
			g.setColor(Color.ORANGE);
			g.fillOval(220, 140, 200, 200);
		}
		g.dispose();
		return jpeg(image, 0.5f);
	}

	static byte[] jpeg(BufferedImage image, float quality) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.setOutput(ImageIO.createImageOutputStream(out));
		writer.write(null, new IIOImage(image, null, null), param);
		writer.dispose();
		return out.toByteArray();
	}

	byte[] thumbnail(File f) throws IOException {
		byte[] picture = Files.readAllBytes(f.toPath());
		// A video's bytes are its frames one after another: ImageIO reads the first.
		BufferedImage source = ImageIO.read(new java.io.ByteArrayInputStream(picture));
		if (source == null)
			return null;
		BufferedImage small = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(source, 0, 0, 160, 120, null);
		g.dispose();
		return jpeg(small, 0.75f);
	}

	// ---- live view ----

	void rtsp(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			StringBuilder request = new StringBuilder();
			int c;
			while ((c = in.read()) >= 0) {
				request.append((char) c);
				if (request.toString().endsWith("\r\n\r\n")) {
					answer(request.toString(), out);
					request.setLength(0);
				}
			}
		} catch (IOException e) {
		}
		stopStream();
	}

	void answer(String request, OutputStream out) throws IOException {
		String[] lines = request.split("\r\n");
		String method = lines[0].split(" ")[0];
		String cseq = "0", transport = "";
		for (String line : lines) {
			if (line.startsWith("CSeq:"))
				cseq = line.substring(5).trim();
			if (line.startsWith("Transport:"))
				transport = line;
		}
		String head = "RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n";
		String body = "";
		if (method.equals("OPTIONS")) {
			head += "Public: OPTIONS, DESCRIBE, SETUP, PLAY, GET_PARAMETER, TEARDOWN\r\n";
		} else if (method.equals("DESCRIBE")) {
			body = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=live\r\nt=0 0\r\nm=video 0 RTP/AVP 26\r\na=control:track1\r\n";
			head += "Content-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n";
		} else if (method.equals("SETUP")) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("client_port=(\\d+)").matcher(transport);
			if (m.find())
				rtpPort = Integer.parseInt(m.group(1));
			head += "Transport: RTP/AVP;unicast;client_port=" + rtpPort + "-" + (rtpPort + 1) + "\r\n"
					+ "Session: 12345678;timeout=60\r\n";
		} else if (method.equals("PLAY")) {
			head += "Session: 12345678\r\n";
			startStream();
		} else if (method.equals("TEARDOWN")) {
			stopStream();
		}
		out.write((head + "\r\n" + body).getBytes("US-ASCII"));
		out.flush();
	}

	synchronized void startStream() {
		if (streaming != null)
			return;
		streaming = timer.scheduleAtFixedRate(new Runnable() {
			int seq = 0, time = 0;

			public void run() {
				try {
					seq = sendFrame(frame, seq, time);
					time += 3000;
					synchronized (CameraStandIn.this) {
						framesSent++;
					}
				} catch (IOException e) {
				}
			}
		}, 0, 66, TimeUnit.MILLISECONDS);
	}

	synchronized void stopStream() {
		if (streaming != null)
			streaming.cancel(false);
		streaming = null;
	}

	/**
	 * Sends one frame as RTP/JPEG (RFC 2435): type 1, Q 255 with both quantisation tables in the
	 * first packet, the scan data cut into packets of at most 1000 bytes. Returns the next
	 * sequence number.
	 */
	public int sendFrame(byte[] jpeg, int seq, int time) throws IOException {
		byte[] tables = new byte[128];
		int scan = 0, end = jpeg.length - 2;
		for (int i = 2; i < jpeg.length;) {
			int marker = jpeg[i + 1] & 0xFF, length = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
			if (marker == 0xDB) // DQT: one or more 8-bit tables, each an id byte and 64 values
				for (int t = i + 4; t < i + 2 + length; t += 65)
					System.arraycopy(jpeg, t + 1, tables, 64 * (jpeg[t] & 0x0F), 64);
			if (marker == 0xDA) {
				scan = i + 2 + length;
				break;
			}
			i += 2 + length;
		}
		InetAddress local = InetAddress.getByName("127.0.0.1");
		for (int offset = 0; scan + offset < end; seq++) {
			int n = Math.min(1000, end - scan - offset);
			boolean first = offset == 0;
			ByteBuffer b = ByteBuffer.allocate(12 + 8 + (first ? 4 + 128 : 0) + n);
			b.put((byte) 0x80).put((byte) (26 | (scan + offset + n >= end ? 0x80 : 0))).putShort((short) seq)
					.putInt(time).putInt(0x43414D31);
			b.putInt(offset).put((byte) 1).put((byte) 255).put((byte) (640 / 8)).put((byte) (480 / 8));
			if (first)
				b.put((byte) 0).put((byte) 0).putShort((short) 128).put(tables);
			b.put(jpeg, scan + offset, n);
			rtpSocket.send(new DatagramPacket(b.array(), b.position(), local, rtpPort));
			offset += n;
		}
		return seq;
	}
}
