/*
 * Manages five TCP connections to one host, on ports 9000 to 9004. Commands are written on the TX
 * socket, and each receive method reads from its own socket. OpenNetComMgrSocket must succeed
 * before any other call. Otherwise the unopened sockets are null, and the resulting exceptions
 * surface as false or -1.
 */
package NetWorkManager;

import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetComMgr {
	/**
	 * Both timeouts are in milliseconds: 5 seconds to connect, and 30 seconds to wait on a blocked
	 * read.
	 */
	public static final int CONNECT_TIMEOUTTIME = 5000;
	public static final int SOCKET_TIMEOUTTIME = 30000;
	public static final int TX_PORT = 9000;	// For TX
	public static final int RX_PORT = 9001;	// For RX
	public static final int EVENT_PORT = 9002;	// For Event
	public static final int FULL_PORT = 9003;	// For Full Image
	public static final int QV_PORT = 9004;	// For Quickview
	
	private static String TAG = "IxroBex";
	private Socket SocketTX = null;
	private Socket SocketRX = null;
	private Socket SocketEvent = null;
	private Socket SocketQV = null;
	private Socket SocketFull = null;

	/**
	 * Connects in the order TX, RX, Event, QV, Full. The first failure skips the rest and returns
	 * false; sockets connected before it stay open and assigned.
	 */
	public boolean OpenNetComMgrSocket(String a_sIPName){
    	boolean bRet=true;
		try {
			SocketTX = new Socket();	
			SocketTX.connect(new InetSocketAddress(a_sIPName,TX_PORT),CONNECT_TIMEOUTTIME);
			SocketTX.setKeepAlive(true);
			SocketTX.setSoTimeout(SOCKET_TIMEOUTTIME);
		
			SocketRX = new Socket();	
			SocketRX.connect(new InetSocketAddress(a_sIPName,RX_PORT),CONNECT_TIMEOUTTIME);
			SocketRX.setKeepAlive(true);
			SocketRX.setSoTimeout(SOCKET_TIMEOUTTIME);
			
			SocketEvent = new Socket();	
			SocketEvent.connect(new InetSocketAddress(a_sIPName,EVENT_PORT),CONNECT_TIMEOUTTIME);
			SocketEvent.setKeepAlive(true);
			SocketEvent.setSoTimeout(SOCKET_TIMEOUTTIME);
			
			
			SocketQV = new Socket();	
			SocketQV.connect(new InetSocketAddress(a_sIPName,QV_PORT),CONNECT_TIMEOUTTIME);
			SocketQV.setKeepAlive(true);
			SocketQV.setSoTimeout(SOCKET_TIMEOUTTIME);
			
			SocketFull = new Socket();	
			SocketFull.connect(new InetSocketAddress(a_sIPName,FULL_PORT),CONNECT_TIMEOUTTIME);
			SocketFull.setKeepAlive(true);
			SocketFull.setSoTimeout(SOCKET_TIMEOUTTIME);
			
		} catch(Exception e) {
			Log.d(TAG, "Open connect Socket fail " + a_sIPName + ":" + e);
			bRet=false;
		}
     	return bRet;
	}   
	
    /**
     * Closes in the same order as opening. An exception, including a NullPointerException from a
     * socket that was never opened, stops the remaining closes and returns false.
     */
    public boolean CloseComMgrSocket(){
    	boolean bRet=true;
		try {
			SocketTX.close();
			SocketRX.close();
			SocketEvent.close();
			SocketQV.close();
			SocketFull.close();

		} catch(Exception e) {
			Log.d(TAG, "Close Socket fail "+e);
			bRet=false;
		}
     	return bRet;
	}  
	
	/**
	 * Returns true only when both the write and the flush complete. Any exception, such as a null
	 * or closed socket, is swallowed and gives false.
	 */
	public boolean SocketWrite(byte[] a_bBuffer ,int a_dwOffset ,int a_dwlen){
		boolean bRet=false;
		try {
			SocketTX.getOutputStream().write(a_bBuffer ,a_dwOffset ,a_dwlen);
			SocketTX.getOutputStream().flush();
			bRet=true;
		} catch(Exception e) {
		}
		return bRet;
	}
	
	/**
	 * Blocks until exactly a_dwlen bytes have been read from RX. Each read starts where the last
	 * one stopped: with a_dwlen 10 and a first read of 4, the next read starts at a_dwOffset + 4
	 * and asks for 6. A timeout, an exception or the end of the stream returns -1. A zero length
	 * returns 0 at once.
	 */
	public int receive(byte[] a_bBbuffer, int a_dwOffset, int a_dwlen) {
		int dwRemainSize = a_dwlen;
		int dwReadSize = 0;
		
		while(dwRemainSize > 0) {
			try {
				dwReadSize = SocketRX.getInputStream().read(a_bBbuffer, a_dwOffset+a_dwlen-dwRemainSize, dwRemainSize);
			} catch(Exception e) {
				return -1;
			}
			// Stream closed by the peer
			if (dwReadSize < 0) {
				return -1;
			}
			dwRemainSize-=dwReadSize;
		}
		return (a_dwlen-dwRemainSize);
	}
	
	
	/**
	 * Reads exactly a_dwlen bytes from the Event socket, using the same loop and -1 rules as
	 * receive.
	 */
	public int receiveEvent(byte[] a_bBbuffer, int a_dwOffset, int a_dwlen) {
		int dwRemainSize = a_dwlen;
		int dwReadSize = 0;
		
		while(dwRemainSize > 0) {
			try {
				dwReadSize = SocketEvent.getInputStream().read(a_bBbuffer, a_dwOffset+a_dwlen-dwRemainSize, dwRemainSize);
			} catch(Exception e) {
				return -1;
			}
			// Stream closed by the peer
			if (dwReadSize < 0) {
				return -1;
			}
			dwRemainSize-=dwReadSize;
		}
		return (a_dwlen-dwRemainSize);
	}
	
	/**
	 * Reads exactly a_dwlen bytes from the QV port (9004), using the same loop and -1 rules as
	 * receive.
	 */
	public int receiveQV(byte[] a_bBbuffer, int a_dwOffset, int a_dwlen) {
		int dwRemainSize = a_dwlen;
		int dwReadSize = 0;
		
		while(dwRemainSize > 0) {
			try {
				dwReadSize = SocketQV.getInputStream().read(a_bBbuffer, a_dwOffset+a_dwlen-dwRemainSize, dwRemainSize);
			} catch(Exception e) {
				return -1;
			}
			// Stream closed by the peer
			if (dwReadSize < 0) {
				return -1;
			}
			dwRemainSize-=dwReadSize;
		}
		return (a_dwlen-dwRemainSize);
	}
	
	/**
	 * Reads exactly a_dwlen bytes from the Full port (9003), using the same loop and -1 rules as
	 * receive.
	 */
	public int receiveFullImage(byte[] a_bBbuffer, int a_dwOffset, int a_dwlen) {
		int dwRemainSize = a_dwlen;
		int dwReadSize = 0;
		
		while(dwRemainSize > 0) {
			try {
				dwReadSize = SocketFull.getInputStream().read(a_bBbuffer, a_dwOffset+a_dwlen-dwRemainSize, dwRemainSize);
			} catch(Exception e) {
				return -1;
			}
			// Stream closed by the peer
			if (dwReadSize < 0) {
				return -1;
			}
			dwRemainSize-=dwReadSize;
		}
		return (a_dwlen-dwRemainSize);
	}
	
}
