/*
 * Sends length-prefixed, little-endian commands to a camera through one NetComMgr socket and
 * decodes the replies into caller-supplied arrays and structures. Most command methods follow one
 * sequence. LockAndExecuteCmd marks the command ID busy, takes thePTPOverIPlock and writes a
 * 16-byte header (request ID, total length, sequence number, flag) followed by the payload.
 * ReceiveReply then reads the reply header and payload into shared buffers and extracts a status
 * byte, the method parses fields that follow that byte, and UnlockExecuteCmd releases the lock.
 * Replies are read through three receive calls (main, QV and full-image), each with its own header
 * structure and packet arrays, and large replies arrive as fragments that the Save methods stream
 * to a file. Events are polled on their own through NetCommandMgr_CheckDeviceEvent, a cancel can
 * be written outside the lock, and Initialize must run first because it creates the buffer views
 * and resets the sequence counter.
 */
package NetWorkManager;

import android.util.Log;

import com.IxroBex.camera_control_app.Vendor_Focus_Result;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class NetCommandMgr {

	/**
	 * Tag used by every Log call in this class.
	 */
	private final String TAG = "IxroBex";

	/**
	 * Multiplier for the packet array sizes below. With 32, each large data array is 32 × 32768 +
	 * 16 = 1,048,592 bytes, and each reply-header array is 256 bytes, of which only the first 16
	 * are filled.
	 */
	private final int Buf_PageNum = 32;
	/**
	 * Size of CommandExecuting. Every command ID passed to LockAndExecuteCmd and UnlockExecuteCmd
	 * indexes that array, so IDs must lie in 0..1023.
	 */
	public static final int MaxCommandID = 1024;
	public static final int MaxEventParamNum = 128;
	
	/**
	 * Values of the header Flag field. A reply with Flag 0 carries its status byte at payload
	 * offset 0. Any other flag means the payload starts with an 8-byte fragment header, and
	 * Flag_More_Fragment keeps the fragment loops reading further packets.
	 */
	public static final int Flag_No_More_Fragment = 0x00000000;
	public static final int Flag_More_Fragment = 0x02000000;
	public static final int Flag_Last_Fragment = 0x01000000;
	public static final int Flag_Cancel_Fragment = 0x04000000;
	
	/**
	 * Event headers are three little-endian ints (request, total length, sequence number) with no
	 * flag, so they are 12 bytes instead of 16.
	 */
	public static final int MinEventLength = 12;
	/**
	 * Command and reply headers are four little-endian ints: request ID, total length including
	 * these 16 bytes, sequence number and flag.
	 */
	public static final int MinCmdLength = 16;
	/**
	 * Bytes at the start of each fragmented payload that the Save methods skip before copying
	 * data. The first fragment also has one status byte after them.
	 */
	public static final int FragmentHeaderLength = 8;
	
	/**
	 * Device GUID expected in the validation reply. NetCommandMgr_CheckValidation compares the
	 * bytes it reads against this array and returns ERR_GUID_INCORRECT on any difference.
	 */
	public static final byte[] bGUID = {0x22,0x2D,0x35,0x26,0x2C,0x3B,0x35,0x26,0x28,0x36,0x2A,0x25,(byte)0xF3,(byte)0xF2,(byte)0xF1,(byte)0xF0};

	/**
	 * Next sequence number to stamp on an outgoing packet. ExecuteCmd and
	 * NetCommandMgr_CancelCammond each post-increment it under tCommandSyntax's monitor, and
	 * Initialize resets it to 0.
	 */
	private int SequenceNum = 0;	

	/**
	 * Outgoing packet: the 16-byte header followed by up to 1,048,576 payload bytes. ExecuteCmd
	 * fills it through CmdPacketBuf and then writes it straight from this array.
	 */
	public byte[] CmdPacketArray = new byte[Buf_PageNum*32768 + MinCmdLength];	
	/**
	 * Holds the 16-byte reply header on the main path. DataPacketArray below holds that reply's
	 * payload, which the getters read through DataPacketBuf starting at offset 1.
	 */
	public byte[] RespPacketArray = new byte[Buf_PageNum*8];	
	public byte[] DataPacketArray = new byte[Buf_PageNum*32768 + MinCmdLength];
	/**
	 * Event header (12 bytes used) and event parameters. The 128 bytes of EventDataPacketArray
	 * limit an event to 32 four-byte parameters.
	 */
	public byte[] EventPacketArray = new byte[Buf_PageNum*8];	
	public byte[] EventDataPacketArray = new byte[Buf_PageNum*4];
	/**
	 * Header and payload arrays for replies read through NetMgr.receiveQV.
	 * NetCommandMgr_FileGetThumb and NetCommandMgr_FileGetSceenNail use these instead of the main
	 * arrays.
	 */
	public byte[] QVRespPacketArray = new byte[Buf_PageNum*8 ];
	public byte[] QVDataPacketArray = new byte[32*Buf_PageNum*1024 + MinCmdLength];
	/**
	 * Header and payload arrays for replies read through NetMgr.receiveFullImage, filled one
	 * packet per NetCommandMgr_SaveFullImageFragment call.
	 */
	public byte[] FullRespPacketArray = new byte[Buf_PageNum*8 ];
	public byte[] FullDataPacketArray = new byte[Buf_PageNum*32768 + MinCmdLength];
	
	/**
	 * Little-endian views over the arrays above, created by InitialBuffer. They stay null until
	 * Initialize runs. Each view shares its array, so bytes written through a view are visible in
	 * the array and the reverse, which the logging and status code rely on.
	 */
	private ByteBuffer CmdPacketBuf;
	private ByteBuffer RespPacketBuf;
	private ByteBuffer DataPacketBuf;
	private ByteBuffer EventPacketBuf;
	private ByteBuffer EventDataPacketBuf;
	private ByteBuffer QVRespPacketBuf;
	private ByteBuffer QVDataPacketBuf;
	private ByteBuffer FullRespPacketBuf;
	private ByteBuffer FullDataPacketBuf;
	
	/**
	 * Every socket write and read in this class goes through this one NetComMgr. The main, QV,
	 * full-image and event paths use its different receive methods.
	 */
	private NetComMgr NetMgr = new NetComMgr();
	/**
	 * Last header built or parsed on each path. The reply parsers and Save methods read Flag and
	 * TotalCmdLen from these after a receive, so a later receive on the same path replaces what an
	 * earlier reader would see.
	 */
	private SyntaxStructure tCommandSyntax = new SyntaxStructure();
	private SyntaxStructure tReplySyntax = new SyntaxStructure();
	private SyntaxStructure tEventSyntax = new SyntaxStructure();
	private SyntaxStructure tQVReplySyntax = new SyntaxStructure();
	private SyntaxStructure tFullReplySyntax = new SyntaxStructure();
	
	/**
	 * One busy byte per command ID. It is set to 1 only after the lock is taken and cleared before
	 * it is released. InitialBuffer clears all of them.
	 */
	private byte[] CommandExecuting = new byte[MaxCommandID];
	/**
	 * Serializes command exchanges. Most command methods hold it from before the write until after
	 * their reply has been parsed, so the replies of two commands never mix in the shared buffers.
	 */
	private final ReentrantLock thePTPOverIPlock = new ReentrantLock();

	/**
	 * URL bytes from the last accepted live-stream reply. Only the first mURLLength bytes are
	 * meaningful, and at most 64 fit.
	 */
	private byte[] mURL = new byte[64];
	private int mURLLength = 0;
	/**
	 * Throughput text in megabits per second, set by NetCommandMgr_CaptureGetQVImage and
	 * NetCommandMgr_DownloadFileStatisticsInfo.
	 */
	public  String sBandWidth ;
	/**
	 * Timing state shared by those throughput figures: bytes counted, start time in milliseconds
	 * and elapsed milliseconds.
	 */
	long writesize = 0;
	long  dtMili;  
	long  TotalTime = 0;
	
	/**
	 * Creates the buffer views and resets the sequence counter before opening the socket, and
	 * returns whether the socket opened. The views exist after this call even when it returns
	 * false.
	 */
	public boolean Initialize(String a_sIPName) {
		InitialBuffer();
		SequenceNum = 0;
		return NetMgr.OpenNetComMgrSocket(a_sIPName);
	}
    
	/**
	 * Closes the socket through NetMgr and returns its result. The buffers, busy flags and
	 * sequence counter are left as they are.
	 */
	public boolean closeSocket(){
		return NetMgr.CloseComMgrSocket();
	}

	/**
	 * Wraps each array in a little-endian ByteBuffer so that multi-byte header and payload fields
	 * match the device byte order. Calling it again replaces the views, which discards their old
	 * positions.
	 */
	private void InitialBuffer() {
        CmdPacketBuf = ByteBuffer.wrap(CmdPacketArray);
        RespPacketBuf = ByteBuffer.wrap(RespPacketArray);
        DataPacketBuf =ByteBuffer.wrap(DataPacketArray);
        EventPacketBuf =ByteBuffer.wrap(EventPacketArray);
        EventDataPacketBuf =ByteBuffer.wrap(EventDataPacketArray);
        QVRespPacketBuf =ByteBuffer.wrap(QVRespPacketArray);
        QVDataPacketBuf =ByteBuffer.wrap(QVDataPacketArray);
        FullRespPacketBuf =ByteBuffer.wrap(FullRespPacketArray);
        FullDataPacketBuf =ByteBuffer.wrap(FullDataPacketArray);
        CmdPacketBuf.order(ByteOrder.LITTLE_ENDIAN);
        RespPacketBuf.order(ByteOrder.LITTLE_ENDIAN);
        DataPacketBuf.order(ByteOrder.LITTLE_ENDIAN);
        EventPacketBuf.order(ByteOrder.LITTLE_ENDIAN);
        EventDataPacketBuf.order(ByteOrder.LITTLE_ENDIAN);
        QVRespPacketBuf.order(ByteOrder.LITTLE_ENDIAN);
        QVDataPacketBuf.order(ByteOrder.LITTLE_ENDIAN);
        FullRespPacketBuf.order(ByteOrder.LITTLE_ENDIAN);
        FullDataPacketBuf.order(ByteOrder.LITTLE_ENDIAN);
        // Clearing here means that a flag left set by an exchange that never reached
        // UnlockExecuteCmd is forgotten on the next Initialize.
        Arrays.fill(CommandExecuting, (byte)0);
    }
    
	/**
	 * Writes the four header ints at offset 0 and returns 16. The buffer is left positioned at 16,
	 * so the caller's payload put lands right after the header.
	 */
	private int PacketCmdBuffer( SyntaxStructure a_tCmdSyntax) {
    	CmdPacketBuf.position(0);
        CmdPacketBuf.putInt(a_tCmdSyntax.Request);
        CmdPacketBuf.putInt(a_tCmdSyntax.TotalCmdLen);
        CmdPacketBuf.putInt(a_tCmdSyntax.SequenceNum);
        CmdPacketBuf.putInt(a_tCmdSyntax.Flag);     
        return CmdPacketBuf.position();
    }

    /**
     * Decodes the 16-byte header that ReceiveReplyandData read into RespPacketArray. It stores
     * every field in a_tReplySyntax and returns the total length, header included.
     */
    private int ParseRespBuffer( SyntaxStructure a_tReplySyntax) {
    	 RespPacketBuf.position(0);
         a_tReplySyntax.Request = RespPacketBuf.getInt();
         a_tReplySyntax.TotalCmdLen = RespPacketBuf.getInt();
         a_tReplySyntax.SequenceNum = RespPacketBuf.getInt();
         a_tReplySyntax.Flag = RespPacketBuf.getInt();
         return a_tReplySyntax.TotalCmdLen ;
    }

    /**
     * Same decoding as ParseRespBuffer, applied to the header read on the QV path.
     */
    private int ParseQVRespBuffer( SyntaxStructure a_tReplySyntax) {
    	 QVRespPacketBuf.position(0);
         a_tReplySyntax.Request = QVRespPacketBuf.getInt();
         a_tReplySyntax.TotalCmdLen = QVRespPacketBuf.getInt();
         a_tReplySyntax.SequenceNum = QVRespPacketBuf.getInt();
         a_tReplySyntax.Flag = QVRespPacketBuf.getInt();
         return a_tReplySyntax.TotalCmdLen ;
    }

    /**
     * Same decoding as ParseRespBuffer, applied to the header read on the full-image path.
     */
    private int ParseFullRespBuffer( SyntaxStructure a_tReplySyntax) {
    	 FullRespPacketBuf.position(0);
         a_tReplySyntax.Request = FullRespPacketBuf.getInt();
         a_tReplySyntax.TotalCmdLen = FullRespPacketBuf.getInt();
         a_tReplySyntax.SequenceNum = FullRespPacketBuf.getInt();
         a_tReplySyntax.Flag = FullRespPacketBuf.getInt();
         return a_tReplySyntax.TotalCmdLen ;
    }
    
    /**
     * Reads only three ints because event headers carry no flag, so tEventSyntax.Flag keeps
     * whatever value it already had.
     */
    private int ParseEventBuffer( SyntaxStructure a_tEventSyntax) {
   	 	EventPacketBuf.position(0);
        a_tEventSyntax.Request = EventPacketBuf.getInt();
        a_tEventSyntax.TotalCmdLen = EventPacketBuf.getInt();
        a_tEventSyntax.SequenceNum = EventPacketBuf.getInt();
        return a_tEventSyntax.TotalCmdLen ;
   }
 
    /**
     * Marks the command ID busy and takes thePTPOverIPlock before sending. The lock is still held
     * when this returns, whatever ExecuteCmd reported, so every caller pairs it with
     * UnlockExecuteCmd on each exit path, including after a failed send. When the busy flag for
     * this ID is already 1, it returns 0xA8 without taking the lock and without sending anything;
     * the caller's UnlockExecuteCmd then leaves the flag and the lock to the thread that holds them.
     * a_dwCommandID indexes CommandExecuting directly, so it must stay below MaxCommandID (1024);
     * the largest ID used in this class is 0x03EA (1002).
     */
    private byte LockAndExecuteCmd(int a_dwCommandID, int a_dwFlag,byte[] a_bCmdData, int[] a_dSeqNum ) {
    	// Ends as either the busy code set below or whatever ExecuteCmd returns.
    	byte ErrCode = 0;
    	
    		// The busy check runs before lock(). A second caller with the same ID returns at once,
    		// while a caller with a different ID blocks in lock() until the current holder calls
    		// UnlockExecuteCmd.
    		if (CommandExecuting[a_dwCommandID] == 1) {
    		ErrCode = NetErrorID.ERR_COMMAND_EXECUTING;//execute busy
    	} else {		
    			// The flag is set only after the lock is owned, so the thread that marks an ID
    			// busy is the one that later clears it.
    			thePTPOverIPlock.lock();
    			CommandExecuting[a_dwCommandID] = 1;
    			// The lock stays held whether or not the write succeeds. Releasing it is left to
    			// the caller.
    			ErrCode = ExecuteCmd(a_dwCommandID, a_dwFlag, a_bCmdData, a_dSeqNum);
    	}
		return ErrCode;
	}
   
    
    /**
     * Reads one main-path reply. It returns either the transport error from ReceiveReplyandData
     * or, on success, the device status byte, so a nonzero result can come from either source. It
     * shares this object's monitor with the other synchronized receive methods and
     * NetCommandMgr_CancelCammondGetReply.
     */
    private synchronized byte ReceiveReply() {
		byte ErrCode = ReceiveReplyandData();
		if (ErrCode != 0) {
			Log.d(TAG, "ReceiveReplyandData err: " + Byte.toString(ErrCode));
		} else {
			DataPacketBuf.position(0);
			// A non-fragmented payload begins with the status byte, and a fragmented one begins
			// with the 8-byte fragment header, so its status is at offset 8. Example: Flag 0 with
			// payload 00 05 gives status 0 and leaves position 1, where the value 5 starts.
			if (tReplySyntax.Flag == 0 )
			{
				ErrCode = DataPacketBuf.get();
			}
			else
			{
				ErrCode = DataPacketArray[8];
			}
		}
		return ErrCode;
	}

    /**
     * Same as ReceiveReply, but on the QV path, reading QVDataPacketArray and tQVReplySyntax.
     */
    private synchronized byte ReceiveQVReply() {
		byte ErrCode = ReceiveQVReplyandQVData();
		if (ErrCode != 0) {
			Log.d(TAG, "ReceiveQVReplyandQVData err: " + Byte.toString(ErrCode));
		} else {
			QVDataPacketBuf.position(0);
			if (tQVReplySyntax.Flag == 0 )
			{
				ErrCode = QVDataPacketBuf.get();
			}
			else
			{
				ErrCode = QVDataPacketArray[8];
			}
		}
		return ErrCode;
	}
    
    /**
     * Same as ReceiveReply, but on the full-image path, reading FullDataPacketArray and
     * tFullReplySyntax.
     */
    private synchronized byte ReceiveFullReply() {
		byte ErrCode = ReceiveFullReplyandFullData();
		if (ErrCode != 0) {
			Log.d(TAG, "ReceiveFullReplyandFullData err: " + Byte.toString(ErrCode));
		} else {
			FullDataPacketBuf.position(0);
			if (tFullReplySyntax.Flag == 0 )
			{
				ErrCode = FullDataPacketBuf.get();
			}
			else
			{
				ErrCode = FullDataPacketArray[8];
			}
		}
		return ErrCode;
	}
    
    /**
     * Clears the busy flag and releases one hold of thePTPOverIPlock, once for each time the lock
     * was taken. A thread that does not hold the lock (its command was refused as busy) changes
     * nothing.
     */
    private void UnlockExecuteCmd(int a_dwCommandID)
    {
        if (!thePTPOverIPlock.isHeldByCurrentThread())
            return;
        // The busy flag is cleared while the lock is still owned. Clearing it after unlock() could
        // erase a flag that the next owner had just set for the same ID.
        CommandExecuting[a_dwCommandID] = 0;
        thePTPOverIPlock.unlock();
    }

    /**
     * Reports whether any thread, the caller included, holds the command lock at this moment. The
     * answer can change right after it returns.
     */
    public boolean IsExecuteCmdlocked() {
    	
        return thePTPOverIPlock.isLocked();
    }
    
    /**
     * Builds the header and payload in CmdPacketArray and writes them in one SocketWrite call.
     * Returns 0 or ERR_SOCKET_WRITE_ERROR and reads no reply.
     */
    private byte ExecuteCmd(int a_dwCommandID, int a_dwFlag,
			byte[] a_bData, int[] a_dwSeqNum) {
		byte ErrCode = 0;
		int DataLength = 0;
		String SendData = "";
		
		// A null payload is sent as a bare 16-byte header.
		if(a_bData != null ){
			DataLength = a_bData.length;
		}
		
		// NetCommandMgr_CancelCammond builds its packet in the same structure and arrays without
		// taking thePTPOverIPlock. This monitor keeps the two packet builds and writes from
		// mixing.
		synchronized (tCommandSyntax) {
			tCommandSyntax.Request =a_dwCommandID ;
			// Example: a 4-byte object handle gives TotalCmdLen 20, which is exactly the number of
			// bytes written below.
			tCommandSyntax.TotalCmdLen = DataLength + MinCmdLength;
			// Post-increment, so the first command after Initialize carries 0, the next carries 1,
			// and so on.
			tCommandSyntax.SequenceNum = SequenceNum++;
			tCommandSyntax.Flag =a_dwFlag ;
		
			// A caller that may later cancel this command receives its sequence number here.
			if(a_dwSeqNum != null ){
				a_dwSeqNum[0] = tCommandSyntax.SequenceNum;
			}
		
			PacketCmdBuffer(tCommandSyntax);
			if(DataLength > 0)
			{
				// The payload goes right after the header. A payload over 1,048,576 bytes would
				// exceed CmdPacketArray and make put throw BufferOverflowException.
				CmdPacketBuf.put(a_bData);
			}
			
			Log.d(TAG, "Request ExecuteCmd:" + Integer.toString(a_dwCommandID));
			Log.d(TAG, "Handler: "+String.format("%08x", tCommandSyntax.Request)+" "+String.format("%08x", tCommandSyntax.TotalCmdLen)+" "+String.format("%08x", tCommandSyntax.SequenceNum)+" "+String.format("%08x", tCommandSyntax.Flag));
			Log.d(TAG, "Data:");
			// Hex dump of the payload, 32 bytes per log line, each line prefixed by its offset. A
			// 40-byte payload logs one line for offsets 0..31 and a second line, flushed at i =
			// 39, for 32..39.
			for(int i = 0;i < tCommandSyntax.TotalCmdLen -MinCmdLength ;i++){
				if(i % 32 == 0){
					SendData = String.format("0h%06x: ", i);
				}
				SendData += String.format("%02x", CmdPacketArray[i + MinCmdLength]) + " ";
				if(i % 32 == 31 || i == tCommandSyntax.TotalCmdLen -MinCmdLength - 1){
					Log.d(TAG, SendData);
				}
			}
		
			// Only the header and payload are written, not the rest of the buffer.
			if(!NetMgr.SocketWrite(CmdPacketArray, 0, tCommandSyntax.TotalCmdLen)){
				Log.d(TAG, "SocketWrite err");
	            ErrCode = NetErrorID.ERR_SOCKET_WRITE_ERROR;
	        }
		}

        return ErrCode;
	}
        
	/**
	 * Reads one main-path reply: exactly 16 header bytes into RespPacketArray, then TotalCmdLen −
	 * 16 payload bytes into DataPacketArray. It takes no lock of its own. Returns 0,
	 * ERR_SOCKET_READ_ERROR for a short header, or ERR_NO_DATA_ERROR for a bad length or a payload
	 * read that returns zero or less.
	 */
	public byte ReceiveReplyandData() {
		byte ErrCode = 0;
		String ReplyData = "";
		
		if( NetMgr.receive(RespPacketArray, 0, MinCmdLength) != MinCmdLength)
		{
             Log.d(TAG, "ReceiveReplyandData Syntax err");
            ErrCode = NetErrorID.ERR_SOCKET_READ_ERROR;
		}
		else
		{
			ParseRespBuffer(tReplySyntax);
			Log.d(TAG, "Reply cammand:" + Integer.toString(tReplySyntax.Request)  );
			Log.d(TAG, "Handler: "+String.format("%08x", tReplySyntax.Request)+" "+String.format("%08x", tReplySyntax.TotalCmdLen)+" "+String.format("%08x", tReplySyntax.SequenceNum)+" "+String.format("%08x", tReplySyntax.Flag));
			// Rejects lengths below the header size and payloads larger than DataPacketArray
			// before reading. A header with TotalCmdLen 8 or 2,000,000 therefore leaves the
			// payload unread.
			if( tReplySyntax.TotalCmdLen < MinCmdLength || tReplySyntax.TotalCmdLen - MinCmdLength > DataPacketArray.length)
			{
				Log.d(TAG, "ReceiveReplyandData length err");
				ErrCode = NetErrorID.ERR_NO_DATA_ERROR;
			}
			else if( NetMgr.receive(DataPacketArray, 0, tReplySyntax.TotalCmdLen - MinCmdLength) <= 0)
			{
				Log.d(TAG, "ReceiveReplyandData Data err");
	            ErrCode = NetErrorID.ERR_NO_DATA_ERROR;
	        }
			else
			{
				if( tReplySyntax.Request == NetCommandID.CAPTURE_GET_QV_IMAGE){// QV image replies only log their size instead of a hex dump
					Log.d(TAG, "Data size:" + (tReplySyntax.TotalCmdLen - MinCmdLength));
				}else{
					Log.d(TAG, "Data:");
					// Same 32-bytes-per-line dump format as ExecuteCmd, applied to the received
					// payload.
					for(int i = 0;i < tReplySyntax.TotalCmdLen - MinCmdLength;i++){
						if(i % 32 == 0){
							ReplyData = String.format("0h%06x: ", i);
						}
						ReplyData += String.format("%02x", DataPacketArray[i]) + " ";
						if(i % 32 == 31 || i == tReplySyntax.TotalCmdLen - MinCmdLength - 1){
							Log.d(TAG, ReplyData);
						}
					}
				}
			}
		}
        return ErrCode;
  	}

	/**
	 * QV-path counterpart of ReceiveReplyandData, using NetMgr.receiveQV, the QV arrays and
	 * tQVReplySyntax. The payload limit is QVDataPacketArray.length, and only the payload size is
	 * logged, never its bytes.
	 */
	public byte ReceiveQVReplyandQVData() {
		byte ErrCode = 0;
		
		if( NetMgr.receiveQV(QVRespPacketArray, 0, MinCmdLength) != MinCmdLength)
		{
             Log.d(TAG, "ReceiveReplyandQVData Syntax err");
            ErrCode = NetErrorID.ERR_SOCKET_READ_ERROR;
		}
		else
		{
			ParseQVRespBuffer(tQVReplySyntax);
			Log.d(TAG, "Reply cammand:" + Integer.toString(tQVReplySyntax.Request)  );
			Log.d(TAG, "Handler: "+String.format("%08x", tQVReplySyntax.Request)+" "+String.format("%08x", tQVReplySyntax.TotalCmdLen)+" "+String.format("%08x", tQVReplySyntax.SequenceNum)+" "+String.format("%08x", tQVReplySyntax.Flag));
			if( tQVReplySyntax.TotalCmdLen < MinCmdLength || tQVReplySyntax.TotalCmdLen - MinCmdLength > QVDataPacketArray.length)
			{
				Log.d(TAG, "ReceiveReplyandQVData length err");
				ErrCode = NetErrorID.ERR_NO_DATA_ERROR;
			}
			else if( NetMgr.receiveQV(QVDataPacketArray, 0, tQVReplySyntax.TotalCmdLen - MinCmdLength) <= 0)
			{
				Log.d(TAG, "ReceiveReplyandQVData Data err");
	            ErrCode = NetErrorID.ERR_NO_DATA_ERROR;
	        }
			else
			{
					Log.d(TAG, "Data size:" + (tQVReplySyntax.TotalCmdLen - MinCmdLength));
			}
		}
        return ErrCode;
  	}

	/**
	 * Full-image counterpart of ReceiveReplyandData, using NetMgr.receiveFullImage, the full-image
	 * arrays and tFullReplySyntax, with FullDataPacketArray.length as the payload limit.
	 */
	public byte ReceiveFullReplyandFullData() {
		byte ErrCode = 0;
		
		if( NetMgr.receiveFullImage(FullRespPacketArray, 0, MinCmdLength) != MinCmdLength)
		{
             Log.d(TAG, "ReceiveReplyandFullData Syntax err");
            ErrCode = NetErrorID.ERR_SOCKET_READ_ERROR;
		}
		else
		{
			ParseFullRespBuffer(tFullReplySyntax);
			Log.d(TAG, "Reply cammand:" + Integer.toString(tFullReplySyntax.Request)  );
			Log.d(TAG, "Handler: "+String.format("%08x", tFullReplySyntax.Request)+" "+String.format("%08x", tFullReplySyntax.TotalCmdLen)+" "+String.format("%08x", tFullReplySyntax.SequenceNum)+" "+String.format("%08x", tFullReplySyntax.Flag));
			if( tFullReplySyntax.TotalCmdLen < MinCmdLength || tFullReplySyntax.TotalCmdLen - MinCmdLength > FullDataPacketArray.length)
			{
				Log.d(TAG, "ReceiveReplyandFullData length err");
				ErrCode = NetErrorID.ERR_NO_DATA_ERROR;
			}
			else if( NetMgr.receiveFullImage(FullDataPacketArray, 0, tFullReplySyntax.TotalCmdLen - MinCmdLength) <= 0)
			{
				Log.d(TAG, "ReceiveReplyandFullData Data err");
	            ErrCode = NetErrorID.ERR_NO_DATA_ERROR;
	        }
			else
			{
					Log.d(TAG, "Data size:" + (tFullReplySyntax.TotalCmdLen - MinCmdLength));
			}
		}
        return ErrCode;
  	}
	
	/**
	 * Copies the data of the reply already in DataPacketArray to a_Fileout. For a fragmented reply
	 * it keeps reading main-path packets until one arrives whose flag is not Flag_More_Fragment.
	 * Returns the data bytes counted, which is also the count when a_Fileout is null, and the
	 * packets are still read in that case. The local writesize hides the field of the same name.
	 */
	private long NetCommandMgr_SaveFragmentData(FileOutputStream a_Fileout){
		
		byte ErrCode;
		long writesize = 0;
		long fragmentUnitLength= 0;
		
		try{
			DataPacketBuf.position(0);
			// Nonzero flag: the first packet's payload is [8-byte fragment header][status
			// byte][data].
			if(tReplySyntax.Flag != 0 )
			{
				// The two header ints and the status byte go into locals. The write below uses
				// fixed offsets into DataPacketArray, not the buffer position.
				fragmentUnitLength = DataPacketBuf.getInt();
				fragmentUnitLength = DataPacketBuf.getInt();
				ErrCode  = DataPacketBuf.get();
				// Example: TotalCmdLen 1,040 gives a 1,024-byte payload, of which 1,024 − 8 − 1 =
				// 1,015 data bytes start at offset 9.
				if(a_Fileout != null)
					a_Fileout.write(DataPacketArray, FragmentHeaderLength + 1, tReplySyntax.TotalCmdLen - MinCmdLength - FragmentHeaderLength - 1);
				writesize += tReplySyntax.TotalCmdLen - MinCmdLength - FragmentHeaderLength - 1;
				// The condition checks the flag of the packet just written, so the final fragment,
				// whose flag differs, is written before the loop ends.
				while(tReplySyntax.Flag == Flag_More_Fragment)
				{
					ErrCode = ReceiveReplyandData();
					if (ErrCode != 0) {
						Log.d(TAG, "NetCommandMgr_SaveFragmentData ReceiveReplyandData err: " + Byte.toString(ErrCode));
						return writesize;
					}
					else
					{
						
						// Later fragments carry no status byte. A packet of 24 bytes or fewer has
						// no data and ends the save with the count reached so far.
						if(tReplySyntax.TotalCmdLen <= (MinCmdLength + FragmentHeaderLength))
						{
							return writesize;
						}
						// Example: a later fragment with TotalCmdLen 1,040 adds 1,040 − 16 − 8 =
						// 1,016 bytes copied from offset 8, for 2,031 after the first example.
						if(a_Fileout != null)
						a_Fileout.write(DataPacketArray, FragmentHeaderLength, tReplySyntax.TotalCmdLen - MinCmdLength - FragmentHeaderLength);
						writesize += tReplySyntax.TotalCmdLen   - MinCmdLength - FragmentHeaderLength;
					}
				}
			}
			else
			{
				// Flag 0: a single packet whose data follows the status byte. A reply of 17 bytes
				// or fewer has no data, and 0 is returned.
				if(tReplySyntax.TotalCmdLen > MinCmdLength + 1){
					if(a_Fileout != null)
					a_Fileout.write(DataPacketArray, 1, tReplySyntax.TotalCmdLen - MinCmdLength - 1);
					writesize =  tReplySyntax.TotalCmdLen - MinCmdLength - 1;
				}
			}
		}catch(Exception e){
			// A write that throws ends the save here, and the count reached so far is returned.
			// Any remaining fragments are not read by this method.
			Log.d(TAG, "SaveFragmentData:" + e);
		} 
		return writesize;
	}


	/**
	 * QV-path version of NetCommandMgr_SaveFragmentData. It uses the same layout and loop, but
	 * reads QVDataPacketArray and tQVReplySyntax and fetches further fragments with
	 * ReceiveQVReplyandQVData.
	 */
	private long NetCommandMgr_SaveQVFragment(FileOutputStream a_Fileout){
		
		byte ErrCode;
		long writesize = 0;
		long fragmentUnitLength= 0;
		
		try{
			QVDataPacketBuf.position(0);
			if(tQVReplySyntax.Flag != 0 )
			{
				fragmentUnitLength = QVDataPacketBuf.getInt();
				fragmentUnitLength = QVDataPacketBuf.getInt();
				ErrCode  = QVDataPacketBuf.get();
				// Example: a first QV fragment with TotalCmdLen 2,065 writes 2,065 − 16 − 8 − 1 =
				// 2,040 bytes starting at offset 9.
				if(a_Fileout != null)
					a_Fileout.write(QVDataPacketArray, FragmentHeaderLength + 1, tQVReplySyntax.TotalCmdLen - MinCmdLength - FragmentHeaderLength - 1);
				writesize += tQVReplySyntax.TotalCmdLen - MinCmdLength - FragmentHeaderLength - 1;
				while(tQVReplySyntax.Flag == Flag_More_Fragment)
				{
					ErrCode = ReceiveQVReplyandQVData();
					if (ErrCode != 0) {
						Log.d(TAG, "NetCommandMgr_SaveFragmentData ReceiveReplyandQVData err: " + Byte.toString(ErrCode));
						return writesize;
					}
					else
					{
						
						// A later QV fragment of 24 bytes or fewer carries no data and ends the
						// save.
						if(tQVReplySyntax.TotalCmdLen <= (MinCmdLength + FragmentHeaderLength))
						{
							return writesize;
						}
						if(a_Fileout != null)
						a_Fileout.write(QVDataPacketArray, FragmentHeaderLength, tQVReplySyntax.TotalCmdLen - MinCmdLength - FragmentHeaderLength);
						writesize += tQVReplySyntax.TotalCmdLen   - MinCmdLength - FragmentHeaderLength;
					}
				}
			}
			else
			{
				// Single-packet QV reply: the data follows the status byte and is written only
				// when the reply exceeds 17 bytes.
				if(tQVReplySyntax.TotalCmdLen > MinCmdLength + 1){
					if(a_Fileout != null)
					a_Fileout.write(QVDataPacketArray, 1, tQVReplySyntax.TotalCmdLen - MinCmdLength - 1);
					writesize =  tQVReplySyntax.TotalCmdLen - MinCmdLength - 1;
				}
			}
		}catch(Exception e){
			Log.d(TAG, "SaveFragmentQVData:" + e);
		} 
		return writesize;
	}

	/**
	 * Reads exactly one full-image packet per call and appends its data to a_Fileout. The caller
	 * repeats the call while a_ReplyFlag[0] is Flag_More_Fragment. a_writesize[0] is both the
	 * running total and the first-packet marker, so it must be 0 before the first call. No command
	 * is sent and the command lock is not touched.
	 */
	public byte NetCommandMgr_SaveFullImageFragment(FileOutputStream a_Fileout,long[] a_writesize,int[] a_ReplyFlag)
	{
		byte ErrCode = (byte) 0xAA;
		try{
			ErrCode = ReceiveFullReplyandFullData();
			if (ErrCode != 0) {
				Log.d(TAG, "NetCommandMgr_SaveFragmentData ReceiveReplyandFullData err: " + Byte.toString(ErrCode));
				return ErrCode;
			}
			else
			{
				// Reported before any length check, so the caller sees the flag even when this
				// packet is rejected.
				a_ReplyFlag[0] = tFullReplySyntax.Flag;
				// Single-packet reply: the total is assigned, not added.
				if(tFullReplySyntax.Flag == Flag_No_More_Fragment)
				{
					if(tFullReplySyntax.TotalCmdLen > MinCmdLength + 1){
						if(a_Fileout != null)
						a_Fileout.write(FullDataPacketArray, 1, tFullReplySyntax.TotalCmdLen - MinCmdLength - 1);
						a_writesize[0] =  tFullReplySyntax.TotalCmdLen - MinCmdLength - 1;
					}
					else
					{
						// reply carries no image data
						return NetErrorID.ERR_COMMAND_LENGTH_INCORRECT;
					}
				}
				else
				{
				// A fragmented packet with no data after its 8-byte header is rejected with the
				// length error.
				if(tFullReplySyntax.TotalCmdLen <= (MinCmdLength + FragmentHeaderLength))
				{
					return NetErrorID.ERR_COMMAND_LENGTH_INCORRECT;
				}
			
				// With a null stream nothing is written and a_writesize is left unchanged.
				if(a_Fileout != null )
				{
					// A total of 0 marks the first fragment, which carries the status byte after
					// its header. Example: a first TotalCmdLen of 1,040 writes 1,015 bytes from
					// offset 9, and a second packet of the same size adds 1,016 from offset 8, for
					// a total of 2,031.
					if(0 == a_writesize[0])
					{
						a_Fileout.write(FullDataPacketArray, FragmentHeaderLength + 1, tFullReplySyntax.TotalCmdLen - MinCmdLength - FragmentHeaderLength - 1);
						a_writesize[0] +=tFullReplySyntax.TotalCmdLen  - MinCmdLength - FragmentHeaderLength -1;
					}
					else
					{
						a_Fileout.write(FullDataPacketArray, FragmentHeaderLength, tFullReplySyntax.TotalCmdLen - MinCmdLength - FragmentHeaderLength);
						a_writesize[0] +=  tFullReplySyntax.TotalCmdLen  - MinCmdLength - FragmentHeaderLength;
					}
				}
				Log.d(TAG, "WriteSize:" + a_writesize[0]);
				}
			}
		}catch(Exception e){
			Log.d(TAG, "SaveFragmentDat:" + e);
			return NetErrorID.ERR_SAVE_FILE_EXCEPTION;
		}

		// ErrCode here is the 0 from ReceiveFullReplyandFullData. The device status byte inside
		// the first fragment is skipped, not returned.
		return ErrCode;
	}
	
	/**
	 * Polls for one event. It reads a 12-byte header, then the event's parameters as little-endian
	 * ints into EventParam, with the count in count[0] and the event ID in a_bEventID[0]. Returns
	 * true only when the header and length checks pass. No command lock is involved, so it can run
	 * while a command exchange is in progress.
	 */
	public boolean NetCommandMgr_CheckDeviceEvent(int[] a_bEventID, int[] EventParam, byte[] count)
	{
		boolean EventReceived = false;
		int ParamNum = 0;
		
		// A header read that returns any count other than 12 leaves every output untouched and
		// returns false.
		if(NetMgr.receiveEvent(EventPacketArray, 0, MinEventLength) == MinEventLength){
			ParseEventBuffer(tEventSyntax);
			a_bEventID[0] = tEventSyntax.Request ;
			Log.d(TAG, "EventID: " + Integer.toHexString(a_bEventID[0]));
			
			// Computed before the range check, so a TotalCmdLen below 12 gives a negative count,
			// which the first branch rejects. Example: TotalCmdLen 20 gives (20 − 12) / 4 = 2
			// parameters.
			ParamNum = (tEventSyntax.TotalCmdLen-MinEventLength)/4;
			// At most 128 payload bytes, that is 32 parameters, fit EventDataPacketArray.
			// EventParam must also have room for every parameter.
			if(tEventSyntax.TotalCmdLen < MinEventLength || tEventSyntax.TotalCmdLen-MinEventLength > EventDataPacketArray.length)
			{
				Log.d(TAG, "Event length " + Integer.toString(tEventSyntax.TotalCmdLen) + " is out of range!");
			}
			else if(ParamNum > EventParam.length)
			{
				Log.d(TAG, "Event ParamNum " + Integer.toString(ParamNum) + "is over Max event number!");
			}
			else
			{
				// The count fits a byte because no more than 32 parameters pass the checks above.
				count[0] = (byte) ParamNum;
				if(ParamNum > 0)
				{
					NetMgr.receiveEvent(EventDataPacketArray, 0, tEventSyntax.TotalCmdLen-MinEventLength);
					EventDataPacketBuf.position(0);
					
					for(int i = 0; i < ParamNum; i ++)
					{
						EventParam[i] = EventDataPacketBuf.getInt();
						Log.d(TAG, "EventParam" + Integer.toString(i) + ":" + Integer.toHexString(EventParam[i]));
					}
				}
				
				// An event with no parameters still counts as received, with count[0] = 0.
				EventReceived = true;
			}
		}
		return EventReceived;
	}

	/**
	 * Sends the app GUID, protocol version and local date and time, then reads the device GUID and
	 * version numbers into a_tValidationData. When the returned GUID differs from bGUID it returns
	 * ERR_GUID_INCORRECT, but only after filling every field.
	 */
	public byte NetCommandMgr_CheckValidation(byte[] a_bAPPGuid,int a_dwProtocolVersion, Validation_Data_Structure a_tValidationData)
	{
		int CommandID = NetCommandID.INITIAL_CHECK_VALIDATION;
		byte ErrCode = (byte) 0xAA;
		
		// 26 = 16 GUID bytes + 4 protocol-version bytes + 6 date and time bytes. a_bAPPGuid is
		// expected to be 16 bytes so that this layout fills the array exactly.
		byte[] bCmdData = new byte[26];
		Calendar cal = Calendar.getInstance();
		// The year is sent in one byte as an offset from DSC_Setting_Define.BASE_YEAR.
		// Calendar.MONTH counts from 0, hence the +1.
		int year = cal.get(Calendar.YEAR)-DSC_Setting_Define.BASE_YEAR;
		int month = cal.get(Calendar.MONTH)+1;
		int date = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
	    int sec = cal.get(Calendar.SECOND);
		
		ByteBuffer CmdDataBuf;
		CmdDataBuf = ByteBuffer.wrap(bCmdData);
		CmdDataBuf.order(ByteOrder.LITTLE_ENDIAN);
		CmdDataBuf.put(a_bAPPGuid);
		CmdDataBuf.putInt(a_dwProtocolVersion);
		CmdDataBuf.put((byte)year);
		CmdDataBuf.put((byte)month);
		CmdDataBuf.put((byte)date);
		CmdDataBuf.put((byte)hour);
		CmdDataBuf.put((byte)min);
		CmdDataBuf.put((byte)sec);

		ErrCode = LockAndExecuteCmd(CommandID, 0, bCmdData, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_CheckValidation excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetInitialParam ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		// Skips the status byte at offset 0, because the reply data starts at offset 1.
		DataPacketBuf.position(1);
		
		// Reads as many bytes as bDSC_GUID holds, then three ints and the MCU byte, in that order.
		DataPacketBuf.get(a_tValidationData.bDSC_GUID);
		a_tValidationData.dwDSC_ProtocolVersion = DataPacketBuf.getInt();
		Log.d(TAG, "ProtocolVer :" + Integer.toString(a_tValidationData.dwDSC_ProtocolVersion));
		a_tValidationData.dwDSC_FWVersion = DataPacketBuf.getInt();
		Log.d(TAG, "FWVer :" + Integer.toString(a_tValidationData.dwDSC_FWVersion));
		a_tValidationData.dwDSC_BootVersion = DataPacketBuf.getInt();
		Log.d(TAG, "BootVer :" + Integer.toString(a_tValidationData.dwDSC_BootVersion));
		a_tValidationData.dwDSC_MCUVersion = DataPacketBuf.get();
		Log.d(TAG, "MCUVer :" + Integer.toString(a_tValidationData.dwDSC_MCUVersion));

		if (Arrays.equals(a_tValidationData.bDSC_GUID,bGUID) == false)
		{
			Log.d(TAG, "bGUID err" + Integer.toString(a_tValidationData.bDSC_GUID.length));
			ErrCode = NetErrorID.ERR_GUID_INCORRECT;
		}
		// The lock is released on the mismatch path too, after all reply fields have been copied
		// out of the shared buffer.
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Requests the device's initial settings and copies the recognised ones into a_InitParam.
	 * Parsing runs before UnlockExecuteCmd because another command that takes the lock would
	 * overwrite DataPacketArray.
	 */
	public byte NetCommandMgr_GetInitialParam(Parameter_Structure a_InitParam)
	{
		int CommandID = NetCommandID.INITIAL_GET_INITIAL_PARAMETERS;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetInitialParam excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetInitialParam ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		ParseInitParam(a_InitParam);
		
		UnlockExecuteCmd(CommandID);
		return ErrCode;
	}
	
	/**
	 * Reads the reply after the status byte as a list of 6-byte entries: a little-endian short
	 * setting ID followed by a 4-byte int value. Entries with IDs not handled here are logged and
	 * skipped. Fields of a_InitParam whose ID does not appear keep their old values.
	 */
	private void ParseInitParam(Parameter_Structure a_InitParam)
	{
		short SettingID = 0;
		// Example: TotalCmdLen 47 leaves 47 − 16 − 1 = 30 bytes, so 5 entries. A trailing partial
		// entry is dropped by the integer division.
		int ParamNum = (tReplySyntax.TotalCmdLen - MinCmdLength - 1)/6;
		
		for(int i = 0; i < ParamNum; i ++)
		{
			SettingID = DataPacketBuf.getShort();
			switch(SettingID)
			{
			case Initial_Parameter_Structure.DoubleClickModeID:
				{
					// value is not used, but it still has to be consumed
					DataPacketBuf.getInt();
				}
				break;
			case Initial_Parameter_Structure.AutoPowerOffID:
				{
					a_InitParam.AutoPowerOffTime = DataPacketBuf.getInt();
					Log.d(TAG, "AutoPowerOffValue: " + Integer.toString(a_InitParam.AutoPowerOffTime));
				}
				break;
			case Initial_Parameter_Structure.FlashModeID:
				{
					a_InitParam.FlashModeValue = DataPacketBuf.getInt();
					Log.d(TAG, "FlashModeValue: " + Integer.toString(a_InitParam.FlashModeValue));
				}
				break;
			case Initial_Parameter_Structure.UseStorageID:
				{
					a_InitParam.UseStorageValue = DataPacketBuf.getInt();
					Log.d(TAG, "UseStorageValue: " + Integer.toString(a_InitParam.UseStorageValue));
				}
				break;
            case Initial_Parameter_Structure.VideoResolutionID:
            {
                a_InitParam.VideoResolutionValue = DataPacketBuf.getInt();
                Log.d(TAG, "VideoResolutionValue: " + Integer.toString(a_InitParam.VideoResolutionValue));
            }
            break;
			default:
			{
				// The value is still read here, inside the log call, so the next entry starts at
				// the right offset.
				Log.d(TAG, "Invalid ID Value: " + Short.toString(SettingID) + " Value:" + Integer.toString(DataPacketBuf.getInt()));	
			}
			}
		}
	}
	
	/**
	 * Starts the live stream and stores the URL carried by the reply, which NetCommandMgr_GetURL
	 * decodes afterwards.
	 */
	public byte NetCommandMgr_StartLVStream()
	{
		int CommandID = NetCommandID.VIDEO_START_LIVESTREAM;
		byte ErrCode = (byte) 0xAA;

		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_StartLVStream excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_StartLVStream ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		// Everything after the status byte is the URL. Example: TotalCmdLen 45 gives a 28-byte
		// URL.
		int urlLength = tReplySyntax.TotalCmdLen-MinCmdLength-1;
		// A length outside 0..64 returns ERR_NO_DATA_ERROR and keeps the previously stored URL and
		// length.
		if(urlLength < 0 || urlLength > mURL.length)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_StartLVStream URL length Err: " + Integer.toString(urlLength));
			return NetErrorID.ERR_NO_DATA_ERROR;
		}
		DataPacketBuf.position(1);
		// Copies to the start of mURL; only the first urlLength bytes are the URL.
		DataPacketBuf.get(mURL,0,urlLength);
		mURLLength = urlLength;
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Decodes the URL that the last successful NetCommandMgr_StartLVStream stored in mURL, with the
	 * platform default charset.
	 */
	public String NetCommandMgr_GetURL()
	{
		String url = null;
		if(mURL != null){
			// Before any accepted live-stream reply, mURLLength is 0 and the result is an empty
			// string.
			url = new String(mURL, 0, mURLLength);
			Log.e(TAG, ">>>>>>> getURL():"+url);
		}
		return url;
	}
	
	/**
	 * Reads the two bytes after the status: the battery level and the AC status, in an order
	 * decided by the first byte.
	 */
	public byte NetCommandMgr_GetBatteryLevel(byte[] a_bBatteryLevel, byte[] a_ACStatus)
	{
		int CommandID = NetCommandID.SYS_GET_BATTERY_LEVEL;
		byte temp;
		byte ErrCode = (byte) 0xAA;

		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetBatteryLevel excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetBatteryLevel ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		DataPacketBuf.position(1);
		temp = DataPacketBuf.get();
		// A first byte of 0xFF (−1 as a signed byte) is taken as the AC status, with the level
		// after it. Any other first byte is the level, followed by the AC status. Example: 50 01
		// gives level 80 and AC 1, while FF 64 gives AC −1 and level 100.
		if( temp == -1)//0xFF 
		{
			a_ACStatus[0] = temp;
			a_bBatteryLevel[0] = DataPacketBuf.get();
		}
		else
		{
			a_bBatteryLevel[0] = temp;
			a_ACStatus[0] = DataPacketBuf.get();
		}
		Log.d(TAG, "a_bBatteryLevel: " + Byte.toString(a_bBatteryLevel[0]));
		Log.d(TAG, "a_ACStatus: " + Byte.toString(a_ACStatus[0]));
		
		UnlockExecuteCmd(CommandID);

		return ErrCode;

	}


	/**
	 * Reads storage and recording capacity into the one-element arrays. After the status byte the
	 * layout is four [1 skipped byte][int] pairs, two longs, then one more [byte][int] pair: 41
	 * bytes in all.
	 */
	public byte NetCommandMgr_GetFreeSpace(int[] a_dFreeSpace, int[] a_dFreeRecordTime, int[] a_dFreeTLCount, int[] a_dFreeSlowRecordTime, long[] a_lFreebyte, long[] a_lTotalbyte, int[] a_dMaxRecTime)
	{
		int CommandID = NetCommandID.SYS_GET_FREE_SPACE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);

		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetFreeSpace excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetFreeSpace ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		DataPacketBuf.position(1);

		// Each skipped byte is read and discarded so that the int after it lines up. The first int
		// sits at payload offsets 2..5.
		DataPacketBuf.get();
		a_dFreeSpace[0] = DataPacketBuf.getInt();
		Log.d(TAG, "a_bFreeSpace: " + Integer.toString(a_dFreeSpace[0]));
		
		DataPacketBuf.get();
		a_dFreeRecordTime[0] = DataPacketBuf.getInt();
		Log.d(TAG, "a_dFreeRecordTime: " + Integer.toString(a_dFreeRecordTime[0]));

		DataPacketBuf.get();
		a_dFreeTLCount[0] = DataPacketBuf.getInt();
		Log.d(TAG, "a_dFreeTLCount: " + Integer.toString(a_dFreeTLCount[0]));
		
		DataPacketBuf.get();
		a_dFreeSlowRecordTime[0] = DataPacketBuf.getInt();
		Log.d(TAG, "a_dFreeSlowRecordTime: " + Integer.toString(a_dFreeSlowRecordTime[0]));

		// The two 8-byte little-endian values sit at payload offsets 21..28 and 29..36.
		a_lFreebyte[0] = DataPacketBuf.getLong();
		Log.d(TAG, "a_lFreebyte: " + Long.toString(a_lFreebyte[0]));

		a_lTotalbyte[0] = DataPacketBuf.getLong();
		Log.d(TAG, "a_lTotalbyte: " + Long.toString(a_lTotalbyte[0]));
		
		DataPacketBuf.get();
		a_dMaxRecTime[0] = DataPacketBuf.getInt();
		Log.d(TAG, "a_dMaxRecTime: " + Integer.toString(a_dMaxRecTime[0]));
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends a single zero byte as the payload and returns the device status. No reply data beyond
	 * the status is read.
	 */
	public byte NetCommandMgr_CaptureShutterPress()
	{
		int CommandID = NetCommandID.CAPTURE_SHUTTER_PRESS;
		byte ErrCode = (byte) 0xAA;
		
		byte[] bCmdData = new byte[1];
		bCmdData[0] = 0;
		ErrCode = LockAndExecuteCmd(CommandID, 0, bCmdData, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_CaptureShutterPress excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_CaptureShutterPress ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		UnlockExecuteCmd(CommandID);

		return ErrCode;
	}
	
	/**
	 * Sends no payload. The result is the transport error or the device status from ReceiveReply.
	 */
	public byte NetCommandMgr_CaptureTimeLapseStart()
	{
		
		int CommandID = NetCommandID.CAPTURE_TIMELAPSECAPTURE_START;
		byte ErrCode = (byte) 0xAA;

		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_CaptureShutterPress excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_CaptureShutterPress ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}

		UnlockExecuteCmd(CommandID);

		return ErrCode;
	}

	/**
	 * Sends no payload and returns the status only, like the start command above.
	 */
	public byte NetCommandMgr_CaptureTimeLapseStop()
	{
		
		int CommandID = NetCommandID.CAPTURE_TIMELAPSECAPTURE_STOP;
		byte ErrCode = (byte) 0xAA;

		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_CaptureShutterPress excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_CaptureShutterPress ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}

		UnlockExecuteCmd(CommandID);

		return ErrCode;
	}
	
	
	/**
	 * Requests the QV image and saves every fragment of the main-path reply to a_Fileout. It
	 * records size, elapsed time and throughput in the shared fields. The lock is held until all
	 * fragments are read, so no other command interleaves with the transfer.
	 */
	public byte NetCommandMgr_CaptureGetQVImage(FileOutputStream a_Fileout)
	{
		int CommandID = NetCommandID.CAPTURE_GET_QV_IMAGE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_CaptureGetQVImage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		// The timer starts after the command is written, so the time covers waiting for and
		// reading the reply.
		dtMili = System.currentTimeMillis();
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_CaptureGetQVImage ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		writesize = NetCommandMgr_SaveFragmentData(a_Fileout);
		TotalTime = (int)(System.currentTimeMillis() - dtMili); 
		// Megabits per second = bytes × 8 × 1000 / (milliseconds × 1024 × 1024). Example:
		// 1,048,576 bytes in 1,000 ms gives 8.00. With TotalTime 0 the float division does not
		// throw; it yields Infinity, or NaN when no bytes were written.
		sBandWidth = String.format("%.02f", (float)(writesize*8*1000)/(TotalTime*1024*1024));   
		Log.d(TAG, "Size: " + writesize  + " Time:"+ TotalTime + " BandWidth:"+sBandWidth+"Mb/s"); 
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	
	/**
	 * Uses the same fragment handling as NetCommandMgr_CaptureGetQVImage, without timing, and
	 * discards the byte count.
	 */
	public byte NetCommandMgr_VideoGetQVThumb(FileOutputStream a_Fileout)
	{
		int CommandID = NetCommandID.VIDEO_GET_QV_THUMB;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_VideoGetQVThumb excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_VideoGetQVThumb ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		NetCommandMgr_SaveFragmentData(a_Fileout);
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the record type as a single payload byte. Only the status of the reply is checked.
	 */
	public byte NetCommandMgr_VideoStartRecord(byte a_bRecType)
	{	
		int CommandID = NetCommandID.VIDEO_START_RECORD;
		byte ErrCode = (byte) 0xAA;
		
		byte[] Type = new byte[1];
		ByteBuffer Buf = ByteBuffer.wrap(Type);
		Buf.order(ByteOrder.LITTLE_ENDIAN);
		Buf.put(a_bRecType);

		ErrCode = LockAndExecuteCmd(CommandID, 0, Type, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_VideoStartRecord excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_VideoStartRecord ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}	
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;

	}
	
	/**
	 * Sends no payload and returns the transport error or device status.
	 */
	public byte NetCommandMgr_VideoStopRecord()
	{
		int CommandID = NetCommandID.VIDEO_STOP_RECORD;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_VideoStopRecord excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_VideoStopRecord ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		UnlockExecuteCmd(CommandID);

		return ErrCode;
	}

	/**
	 * Sends the same command ID as NetCommandMgr_CaptureTimeLapseStart and handles the reply the
	 * same way.
	 */
	public byte NetCommandMgr_TimeLapseCaptureStart()
	{
		int CommandID = NetCommandID.CAPTURE_TIMELAPSECAPTURE_START;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_TimeLapseCaptureStart excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_TimeLapseCaptureStart ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the same command ID as NetCommandMgr_CaptureTimeLapseStop, with no payload.
	 */
	public byte NetCommandMgr_TimeLapseCaptureStop()
	{
		
		int CommandID = NetCommandID.CAPTURE_TIMELAPSECAPTURE_STOP;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_TimeLapseCaptureStop excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_TimeLapseCaptureStop ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the same command ID as NetCommandMgr_PauseTimeLapseCapturing, with no payload.
	 */
	public byte NetCommandMgr_TimeLapseCapturePause()
	{
		
		int CommandID = NetCommandID.CAPTURE_TIMELAPSECAPTURE_PAUSE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_TimeLapseCaptureStop excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_TimeLapseCaptureStop ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the same command ID as NetCommandMgr_ResumeTimeLapseCapturing, with no payload.
	 */
	public byte NetCommandMgr_TimeLapseCaptureResume()
	{
		
		int CommandID = NetCommandID.CAPTURE_TIMELAPSECAPTURE_RESUME;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_TimeLapseCaptureStop excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_TimeLapseCaptureStop ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Copies the one byte after the status into a_bFunctionMode[0] while the lock is still held.
	 */
	public byte NetCommandMgr_GetNetCfgFunMode(byte[] a_bFunctionMode)
	{
		int CommandID = NetCommandID.SYS_GET_FUNCTION_MODE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetNetCfgFunMode excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetNetCfgFunMode ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		a_bFunctionMode[0] = DataPacketBuf.get();
	     Log.d(TAG, "GetNetCfgFunMode: "+ Byte.toString(a_bFunctionMode[0]));
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the mode as one payload byte. The reply is checked only for its status.
	 */
	public byte NetCommandMgr_SetNetCfgFunMode(byte a_bFunctionMode)
	{
		int CommandID = NetCommandID.SYS_SET_FUNCTION_MODE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] bFunctionMode = new byte[1];
		bFunctionMode[0] = a_bFunctionMode;
		ErrCode = LockAndExecuteCmd(CommandID, 0, bFunctionMode, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetNetCfgFunMode excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetNetCfgFunMode ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		
		return ErrCode;
	}
	
	/**
	 * Sends the 4-byte object handle and decodes, from the reply, the object's ID, folder name,
	 * file name, type, creation time, size and video length.
	 */
	public byte NetCommandMgr_GetFileObjectInfo(int a_dwFileObjectHandleID, File_Object_Info_Structure a_sFileObjectInfo)
	{
		byte temp_byte;
		long temp;
		int CommandID = NetCommandID.FILE_GET_OBJECT_INFO;
		byte ErrCode = (byte) 0xAA;
		
		byte[] bObjectHandleID = new byte[4];
		ByteBuffer ObjectHandleIDBuf = ByteBuffer.wrap(bObjectHandleID);
		ObjectHandleIDBuf.order(ByteOrder.LITTLE_ENDIAN);
		ObjectHandleIDBuf.putInt(a_dwFileObjectHandleID);
		ErrCode = LockAndExecuteCmd(CommandID, 0, bObjectHandleID, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetFileObjectInfo excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetFileObjectInfo ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}

		DataPacketBuf.position(1);
		// Layout after the status byte: a 4-byte ID, a NUL-terminated folder name, a
		// NUL-terminated file name, a 1-byte type, a NUL-terminated creation time, then two 4-byte
		// unsigned values.
		a_sFileObjectInfo.ObjectID = DataPacketBuf.getInt();
		int index = 0;
		// Copies bytes until a 0 byte, which is consumed but not stored. The loops write by index
		// without a length check, so each target array must be at least as long as the longest
		// field the device sends.
		do{
			temp_byte = DataPacketBuf.get();
			if(temp_byte != 0)
			a_sFileObjectInfo.FolderName[index] = (char)temp_byte;
			index++;
		}while(temp_byte != 0 );
		index = 0;
		do{
			temp_byte = DataPacketBuf.get();
			if(temp_byte != 0)
			a_sFileObjectInfo.FileName[index] = (char)temp_byte;
			index++;
		}while(temp_byte != 0 );
		a_sFileObjectInfo.FileType= DataPacketBuf.get();
		index =0;
		do{
			temp_byte = DataPacketBuf.get();
			if(temp_byte != 0)
			a_sFileObjectInfo.FileCreateTime[index] = temp_byte;
			index++;
		}while(temp_byte != 0 );
		temp  = DataPacketBuf.getInt();
		// getInt is signed, so a value with the top bit set comes back negative, and adding 2^32
		// restores the unsigned value. Example: FF FF FF FF reads as −1 and becomes 4,294,967,295.
		if( temp < 0 )
		{
			temp = 0x100000000L + temp;
		}		
		a_sFileObjectInfo.fileSize = temp;
		Log.d(TAG, "fileSize: " + Long.toString(a_sFileObjectInfo.fileSize));
		
		// The same unsigned conversion is applied to the video length.
		temp = DataPacketBuf.getInt();
		if( temp <0 )
		{
			temp = 0x100000000L + temp;
		}		
		a_sFileObjectInfo.VideoLength = temp;
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the download request and releases the lock right after the write, without reading any
	 * reply here. a_dwSeqNum[0] receives the command's sequence number, which can be passed to
	 * NetCommandMgr_CancelCammond.
	 */
	public byte NetCommandMgr_DownloadFileCommand(int a_dwFileObjectHandleID, int[] a_dwSeqNum)
	{
		int CommandID = NetCommandID.FILE_DOWNLOAD_FILE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] bObjectHandleID = new byte[4];
		// Resets the byte count used by NetCommandMgr_DownloadFileStatisticsInfo.
		writesize = 0;
		ByteBuffer ObjectHandleIDBuf = ByteBuffer.wrap(bObjectHandleID);
		ObjectHandleIDBuf.order(ByteOrder.LITTLE_ENDIAN);
		ObjectHandleIDBuf.putInt(a_dwFileObjectHandleID);
		
		// Here the timer starts before the write, unlike in NetCommandMgr_CaptureGetQVImage.
		dtMili = System.currentTimeMillis();
		ErrCode = LockAndExecuteCmd(CommandID, 0, bObjectHandleID, a_dwSeqNum);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_DownloadFile excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Computes throughput from dtMili and the writesize field, with the same formula as
	 * NetCommandMgr_CaptureGetQVImage. dtMili and writesize hold whatever the last download
	 * request or QV image transfer left in them.
	 */
	public void NetCommandMgr_DownloadFileStatisticsInfo()
	{
		TotalTime = (int)(System.currentTimeMillis() - dtMili); 
		sBandWidth = String.format("%.02f", (float)(writesize*8*1000)/(TotalTime*1024*1024));   
		Log.d(TAG, "Size: " + writesize  + " Time:"+ TotalTime + " BandWidth:"+sBandWidth+"Mb/s"); 
	}
	
	/**
	 * Copies the one byte after the status into SceneMode[0].
	 */
	public byte NetCommandMgr_GetSceneMode(byte[] SceneMode)
	{
		int CommandID = NetCommandID.SYS_GET_LIVEVIEW_MODE;
		byte ErrCode = (byte) 0xAA;
	
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetSceneMode excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetSceneMode ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		SceneMode[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);

		return ErrCode;
	}
	
	/**
	 * Sends the index as one payload byte and returns the reply status.
	 */
	public byte NetCommandMgr_SetSceneMode(byte Index)
	{
		int CommandID = NetCommandID.SYS_SET_LIVEVIEW_MODE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] index = new byte[1];
		index[0] = Index;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, index, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetSceneMode excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetSceneMode ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}


	/**
	 * Copies the one byte after the status into VideoSize[0] before the lock is released.
	 */
	public byte NetCommandMgr_GetVideoResolution(byte[] VideoSize)
	{
		int CommandID = NetCommandID.VIDEO_GET_VIDEO_RESOLUTION;
		byte ErrCode = (byte) 0xAA;
	
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetVideoResolution excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetVideoResolution ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		VideoSize[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}
	
	/**
	 * Sends the resolution index as one payload byte.
	 */
	public byte NetCommandMgr_SetVideoResolution(byte Index)
	{
		int CommandID = NetCommandID.VIDEO_SET_VIDEO_RESOLUTION;
		byte ErrCode = (byte) 0xAA;
		
		byte[] index = new byte[1];
		index[0] = Index;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, index, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetVideoResolution excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetVideoResolution ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}

	/**
	 * Copies the one byte after the status into the caller's one-element array.
	 */
	public byte NetCommandMgr_GetYoutubeStreamingResolution(byte[] YoutubeStreamingSize)
	{
		int CommandID = NetCommandID.YOUTUBE_GET_STREAM_FORMAT;
		byte ErrCode = (byte) 0xAA;
	
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetYoutubeStreamingResolution excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetYoutubeStreamingResolution ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		YoutubeStreamingSize[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}
	
	/**
	 * Sends the streaming format index as one payload byte.
	 */
	public byte NetCommandMgr_SetYoutubeStreamingResolution(byte Index)
	{
		int CommandID = NetCommandID.YOUTUBE_SET_STREAM_FORMAT;
		byte ErrCode = (byte) 0xAA;
		
		byte[] index = new byte[1];
		index[0] = Index;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, index, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetYoutubeStreamingResolution excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetYoutubeStreamingResolution ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}

	/**
	 * Copies the one byte after the status into ratio[0].
	 */
	public byte NetCommandMgr_GetImageRatio(byte[] ratio)
	{
		int CommandID = NetCommandID.CAPTURE_GET_IMG_RATIO;
		byte ErrCode = (byte) 0xAA;
	
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetImageRatio excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetImageRatio ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		ratio[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}
	
	/**
	 * Sends the ratio index as one payload byte.
	 */
	public byte NetCommandMgr_SetImageRatio(byte Index)
	{
		int CommandID = NetCommandID.CAPTURE_SET_IMG_RATIO;
		byte ErrCode = (byte) 0xAA;
		
		byte[] index = new byte[1];
		index[0] = Index;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, index, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetImageRatio excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetImageRatio ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}
	
	/**
	 * Sends the setting as a 4-byte little-endian int. For example, 1 goes out as 01 00 00 00.
	 */
	public byte NetCommandMgr_SetSelfTimerEnable(int a_Setting)
	{
		int CommandID = NetCommandID.CAPTURE_SET_SELFTIMER;
		byte ErrCode = (byte) 0xAA;
		
		byte[] Setting = new byte[4];
		ByteBuffer SettingBuf = ByteBuffer.wrap(Setting);
		SettingBuf.order(ByteOrder.LITTLE_ENDIAN);
		SettingBuf.putInt(a_Setting);
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, Setting, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetSelfTimerEnable excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetSelfTimerEnable ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}
	
	/**
	 * Reads the 4-byte little-endian int at payload offsets 1..4 into Rate[0].
	 */
	public byte NetCommandMgr_GetTimeLapseRate(int[] Rate)
	{
		int CommandID = NetCommandID.CAPTURE_GET_TIMELAPSE_RATE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetTimeLapseRate excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetTimeLapseRate ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		Rate[0] = DataPacketBuf.getInt();
		UnlockExecuteCmd(CommandID);
		return ErrCode;
	}
	
	/**
	 * Sends the rate index as a 4-byte little-endian int.
	 */
	public byte NetCommandMgr_SetTimeLapseRatio(int RatioIndex)
	{
		int CommandID = NetCommandID.CAPTURE_SET_TIMELAPSE_RATE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] Ratio = new byte[4];
		ByteBuffer RatioBuf = ByteBuffer.wrap(Ratio);
		RatioBuf.order(ByteOrder.LITTLE_ENDIAN);
		RatioBuf.putInt(RatioIndex);
		

		ErrCode = LockAndExecuteCmd(CommandID, 0, Ratio, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetTimeLapseRatio excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetTimeLapseRatio ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		return ErrCode;
	}
	
	/**
	 * Reads the 4-byte little-endian int at payload offsets 1..4 into Duration[0].
	 */
	public byte NetCommandMgr_GetTimeLapseDuration(int[] Duration)
	{
		int CommandID = NetCommandID.CAPTURE_GET_TIMELAPSE_DURATION;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetTimeLapseDuration excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetTimeLapseDuration ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		Duration[0] = DataPacketBuf.getInt();
		UnlockExecuteCmd(CommandID);
		return ErrCode;
	}
	
	/**
	 * Sends the duration index as a 4-byte little-endian int.
	 */
	public byte NetCommandMgr_SetTimeLapseDuration(int DurationIndex)
	{
		int CommandID = NetCommandID.CAPTURE_SET_TIMELAPSE_DURATION;
		byte ErrCode = (byte) 0xAA;
		
		byte[] Duration = new byte[4];
		ByteBuffer DurationBuf = ByteBuffer.wrap(Duration);
		DurationBuf.order(ByteOrder.LITTLE_ENDIAN);
		DurationBuf.putInt(DurationIndex);
		

		ErrCode = LockAndExecuteCmd(CommandID, 0, Duration, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetTimeLapseDuration excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetTimeLapseDuration ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		return ErrCode;
	}
	
	/**
	 * Sends the flag as one payload byte.
	 */
	public byte NetCommandMgr_SetTimeLapseHyper(byte enable_flag)
	{
		int CommandID = NetCommandID.CAPTURE_SET_TIMELAPSE_HYPERSETTING;
		byte ErrCode = (byte) 0xAA;
		
		byte[] enable = new byte[1];
		enable[0] = enable_flag;

		ErrCode = LockAndExecuteCmd(CommandID, 0, enable, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetTimeLapseHyper excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetTimeLapseHyper ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		return ErrCode;
	}
	
	/**
	 * Copies the one byte after the status into enable_flag[0].
	 */
	public byte NetCommandMgr_GetTimeLapseHyper(byte[] enable_flag)
	{
		int CommandID = NetCommandID.CAPTURE_GET_TIMELAPSE_HYPERSETTING;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetTimeLapseHyper excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetTimeLapseHyper ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		enable_flag[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
		return ErrCode;
	}
	
	/**
	 * Writes the request on the main socket but reads the reply on the QV path. It then streams
	 * every QV fragment to a_Fileout and returns the data byte count in a_datasize[0].
	 */
	public byte NetCommandMgr_FileGetThumb(int a_dwFileObjectHandleID, FileOutputStream a_Fileout, long[] a_datasize)
	{
		int CommandID = NetCommandID.FILE_GET_FILE_THUMB;
		byte ErrCode = (byte) 0xAA;
		
		byte[] bObjectHandleID = new byte[4];
		ByteBuffer ObjectHandleIDBuf = ByteBuffer.wrap(bObjectHandleID);
		ObjectHandleIDBuf.order(ByteOrder.LITTLE_ENDIAN);
		ObjectHandleIDBuf.putInt(a_dwFileObjectHandleID);
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, bObjectHandleID, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_FileGetThumb excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
 		// Because ReceiveQVReply is used, the reply header and data land in the QV arrays rather
 		// than the main ones.
 		ErrCode = ReceiveQVReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_FileGetThumb ReceiveQVReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		a_datasize[0] = NetCommandMgr_SaveQVFragment(a_Fileout);
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Requests a page of object handles and appends one ObjHandleList_Structure per entry to
	 * objhandleLists, keeping any items already in the list. totalSize[0] gets the number of
	 * entries in this reply.
	 */
	public byte NetCommandMgr_GetFileHandles(byte sort_type, short start_pos, short offset, byte direction, List<ObjHandleList_Structure> objhandleLists, short[] totalSize)
	{
		int CommandID = NetCommandID.FILE_GET_OBJECT_HANDLES;
		byte ErrCode = (byte) 0xAA;
		
		// The request is 6 bytes: sort type, 2-byte start position, 2-byte offset, direction.
		byte[] GetObjlistArray = new byte[6];
		ByteBuffer GetObjlistBuf = ByteBuffer.wrap(GetObjlistArray);
		GetObjlistBuf.order(ByteOrder.LITTLE_ENDIAN);
		GetObjlistBuf.put(sort_type);
		GetObjlistBuf.putShort(start_pos);
		GetObjlistBuf.putShort(offset);
		GetObjlistBuf.put(direction);
		ErrCode = LockAndExecuteCmd(CommandID, 0, GetObjlistArray, null);

		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetFileHandles excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetFileHandles ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		// Divides the data after the status byte by ObjHandleList_Structure.Structure_Size. If
		// that size equals the 9 bytes read per entry, TotalCmdLen 62 gives (62 − 16 − 1) / 9 = 5
		// entries.
		totalSize[0]= (short)((tReplySyntax.TotalCmdLen-MinCmdLength-1)/ObjHandleList_Structure.Structure_Size);
		for(int index = 0;index< totalSize[0];index++){
			ObjHandleList_Structure tempData = new ObjHandleList_Structure();
			// Entry layout: a 4-byte handle, a 2-byte time, a 2-byte date and a 1-byte type, all
			// little-endian.
			tempData.Objhandle = DataPacketBuf.getInt();
			tempData.Time = DataPacketBuf.getShort();
			tempData.Date = DataPacketBuf.getShort();
			tempData.Filetype = DataPacketBuf.get();
			objhandleLists.add(tempData);
		}
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the resolution index as one payload byte.
	 */
	public byte NetCommandMgr_SetRTSPResolution(byte Index)
	{
		int CommandID = NetCommandID.SYS_SET_LIVESTREAM_RESOLUTION;
		byte ErrCode = (byte) 0xAA;
		
		byte[] resolution = new byte[1];
		resolution[0] = Index;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, resolution, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetRTSPResolution excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetRTSPResolution ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the frame-rate value as a 2-byte little-endian short. For example, 30 goes out as 1E
	 * 00.
	 */
	public byte NetCommandMgr_SetRTSPfps(short Index)
	{
		int CommandID = NetCommandID.SYS_SET_LIVESTREAM_FRAMERATE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] fps = new byte[2];
		ByteBuffer Buf = ByteBuffer.wrap(fps);
		Buf.order(ByteOrder.LITTLE_ENDIAN);
		Buf.putShort(Index);
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, fps, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetRTSPfps excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetRTSPfps ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the compress-rate index as one payload byte.
	 */
	public byte NetCommandMgr_SetRTSPCompressRate(byte Index)
	{
		int CommandID = NetCommandID.SYS_SET_LIVESTREAM_COMPRESSRATE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] CompressRate = new byte[1];
		CompressRate[0] = Index;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, CompressRate, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetRTSPCompressRate excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetRTSPCompressRate ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the 4-byte little-endian handle of the video to play.
	 */
	public byte NetCommandMgr_StartPlayVideo(int a_dwFileObjectHandleID)
	{
		int CommandID = NetCommandID.VIDEO_PLAY_START;
		byte ErrCode = (byte) 0xAA;
		
		byte[] Objhandle = new byte[4];
		ByteBuffer Buf = ByteBuffer.wrap(Objhandle);
		Buf.order(ByteOrder.LITTLE_ENDIAN);
		Buf.putInt(a_dwFileObjectHandleID);
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, Objhandle, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_StartPlayVideo excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_StartPlayVideo ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends no payload and returns the reply status.
	 */
	public byte NetCommandMgr_StopPlayVideo()
	{
		int CommandID = NetCommandID.VIDEO_PLAY_STOP;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_StopPlayVideo excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_StopPlayVideo ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends no payload and returns the reply status.
	 */
	public byte NetCommandMgr_PausePlayVideo()
	{
		int CommandID = NetCommandID.VIDEO_PLAY_PAUSE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_PausePlayVideo excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_PausePlayVideo ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends no payload and returns the reply status.
	 */
	public byte NetCommandMgr_ResumePlayVideo()
	{
		int CommandID = NetCommandID.VIDEO_PLAY_RESUME;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_ResumePlayVideo excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_ResumePlayVideo ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the seek time as a 4-byte little-endian int.
	 */
	public byte NetCommandMgr_SeekVideo(int seektime)
	{
		int CommandID = NetCommandID.VIDEO_PLAY_SEEK;
		byte ErrCode = (byte) 0xAA;
		
		byte[] time = new byte[4];
		ByteBuffer Buf = ByteBuffer.wrap(time);
		Buf.order(ByteOrder.LITTLE_ENDIAN);
		Buf.putInt(seektime);
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, time, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SeekVideo excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SeekVideo ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Like NetCommandMgr_FileGetThumb, it reads the reply on the QV path and streams it to
	 * a_Fileout. It also returns the sequence number in a_dwSeqnum[0] for use with
	 * NetCommandMgr_CancelCammond, and logs the saved byte count.
	 */
	public byte NetCommandMgr_FileGetSceenNail(int a_dwFileObjectHandleID, FileOutputStream a_Fileout, int[] a_dwSeqnum)
	{
		int CommandID = NetCommandID.FILE_GET_JPEG_FULLHD;
		byte ErrCode = (byte) 0xAA;
		
		long writesize = 0;
		byte[] bObjectHandleID = new byte[4];
		ByteBuffer ObjectHandleIDBuf = ByteBuffer.wrap(bObjectHandleID);
		ObjectHandleIDBuf.order(ByteOrder.LITTLE_ENDIAN);
		ObjectHandleIDBuf.putInt(a_dwFileObjectHandleID);
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, bObjectHandleID, a_dwSeqnum);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_FileGetSceenNail excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		ErrCode = ReceiveQVReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_FileGetSceenNail ReceiveQVReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		writesize = NetCommandMgr_SaveQVFragment(a_Fileout);
		Log.d(TAG, "TotalSizeTime: " + Long.toString(writesize));
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Reads the 4-byte int after the status into a_struct.ulSwitchMode.
	 */
	public byte NetCommandMgr_EngineerGetStruct(EngineerStructure a_struct)
	{
		int CommandID = NetCommandID.ENGINEER_MODE_GET_STRUCTURE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_EngineerGetStruct excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_EngineerGetStruct ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		a_struct.ulSwitchMode = DataPacketBuf.getInt();
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends ulSwitchMode as a 4-byte little-endian int.
	 */
	public byte NetCommandMgr_EngineerSetStruct(EngineerStructure a_struct)
	{
		int CommandID = NetCommandID.ENGINEER_MODE_SET_STRUCTURE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] EngStruct = new byte[4];
		ByteBuffer EngStructBuf = ByteBuffer.wrap(EngStruct);
		EngStructBuf.order(ByteOrder.LITTLE_ENDIAN);
		EngStructBuf.putInt(a_struct.ulSwitchMode);
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, EngStruct, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_EngineerSetStruct excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_EngineerSetStruct ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends no payload and returns the reply status.
	 */
	public byte NetCommandMgr_DeleteAll()
	{
		int CommandID = NetCommandID.FILE_DELETE_ALL;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_DeleteAll excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_DeleteAll ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends every object handle as a 4-byte little-endian int. The array has room for one more int
	 * than the list holds, so its last 4 bytes go out as zeros. Example: handles 5, 9 and 12 give
	 * 16 bytes: 05 00 00 00 09 00 00 00 0C 00 00 00 00 00 00 00.
	 */
	public byte NetCommandMgr_DeleteBatch(List<Integer> a_ObjList)
	{
		int CommandID = NetCommandID.FILE_DELETE_BATCH;
		byte ErrCode = (byte) 0xAA;
		
		int i = 0;
		byte[] ObjList = new byte[(a_ObjList.size()+1)*4];
		ByteBuffer ObjListBuf = ByteBuffer.wrap(ObjList);
		ObjListBuf.order(ByteOrder.LITTLE_ENDIAN);
		// Unboxing a null element throws NullPointerException here, before the lock is taken or
		// anything is sent.
		for(int index: a_ObjList){
			i++;
			ObjListBuf.putInt(index);
		}
		// i counts the elements the loop visited. A mismatch with size() is only logged, and the
		// command is still sent.
		if(i != a_ObjList.size())
		{
			Log.d(TAG, "DeleteBatch total Num Incorrect ");
		}
		ErrCode = LockAndExecuteCmd(CommandID, 0, ObjList, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_DeleteBatch excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_DeleteBatch ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	/**
	 * Sends a single object handle as a 4-byte little-endian int.
	 */
	public byte NetCommandMgr_DeleteOne(int a_ObjList)
	{
		int CommandID = NetCommandID.FILE_DELETE_SINGLE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] ObjList = new byte[4];
		ByteBuffer ObjListBuf = ByteBuffer.wrap(ObjList);
		ObjListBuf.order(ByteOrder.LITTLE_ENDIAN);
		ObjListBuf.putInt(a_ObjList);
		ErrCode = LockAndExecuteCmd(CommandID, 0, ObjList, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_DeleteBatch excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_DeleteBatch ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Reads the reply after the status: a 1-byte status at offset 1, then two 4-byte ints at
	 * offsets 2..5 and 6..9.
	 */
	public byte NetCommandMgr_GetDRStatus(DRStatus_Structure a_DRstatus)
	{
		int CommandID = NetCommandID.SYS_GET_DR_STATUS;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetDRStatus excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetDRStatus ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		a_DRstatus.Status = DataPacketBuf.get();
		a_DRstatus.counts = DataPacketBuf.getInt();
		a_DRstatus.shutterTimeDiff = DataPacketBuf.getInt();
		Log.d(TAG, "shutterTimeDiff: " + a_DRstatus.shutterTimeDiff);
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the same command ID as NetCommandMgr_TimeLapseCapturePause, with no payload.
	 */
	public byte NetCommandMgr_PauseTimeLapseCapturing(){
		int CommandID = NetCommandID.CAPTURE_TIMELAPSECAPTURE_PAUSE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "PauseTimeLapseCapturing excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "PauseTimeLapseCapturing ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the same command ID as NetCommandMgr_TimeLapseCaptureResume, with no payload.
	 */
	public byte NetCommandMgr_ResumeTimeLapseCapturing(){
		int CommandID = NetCommandID.CAPTURE_TIMELAPSECAPTURE_RESUME;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_ResumeTimeLapseCapturing excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_ResumeTimeLapseCapturing ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Builds and writes the cancel command directly, not through LockAndExecuteCmd, so it neither
	 * waits for nor marks the command lock. It can be sent while another command holds that lock.
	 * It reuses tCommandSyntax, CmdPacketBuf and CmdPacketArray, which ExecuteCmd also fills; both
	 * fill and write them while holding tCommandSyntax's monitor.
	 * After a successful write, bCancelIsReply is cleared so that one later
	 * NetCommandMgr_CancelCammondGetReply reads the reply.
	 */
	public byte NetCommandMgr_CancelCammond(int a_dSeqNum)
	{
		int CommandID = NetCommandID.SYS_CANCEL_CMD;
		byte ErrCode = 0;
		byte[] SeqNum = new byte[4];
		ByteBuffer SeqNumBuf = ByteBuffer.wrap(SeqNum);
		SeqNumBuf.order(ByteOrder.LITTLE_ENDIAN);
		// The payload is the sequence number of the command to cancel, as handed back through the
		// sequence-number out parameters of the command methods.
		SeqNumBuf.putInt(a_dSeqNum);
		
		int DataLength = SeqNum.length;
		synchronized (tCommandSyntax) {
			tCommandSyntax.Request =CommandID ;
			tCommandSyntax.TotalCmdLen = DataLength + MinCmdLength;
			// The cancel packet takes the next sequence number itself, like any other command.
			tCommandSyntax.SequenceNum = SequenceNum++;
			tCommandSyntax.Flag =0 ;
		
			PacketCmdBuffer(tCommandSyntax);
			if(DataLength > 0)
			{
				CmdPacketBuf.put(SeqNum);
			}
			
			// Unlike ExecuteCmd, this does not log a hex dump of the payload.
			Log.d(TAG, "ExecuteCmd:" + Integer.toString(CommandID));
		
			if(!NetMgr.SocketWrite(CmdPacketArray, 0, tCommandSyntax.TotalCmdLen)){
				Log.d(TAG, "SocketWrite err");
	            ErrCode = NetErrorID.ERR_SOCKET_WRITE_ERROR;
	        }
			else
			{
				bCancelIsReply = false;
			}
		}
			
		return ErrCode;
	
	}
	
	
	/**
	 * True while no cancel reply is pending. A successful cancel write clears it, and
	 * NetCommandMgr_CancelCammondGetReply sets it again when it reads.
	 */
	boolean bCancelIsReply = true;
	/**
	 * Reads the reply to a previously sent cancel, once per cancel. Without a pending cancel it
	 * returns ERR_REPLY_CANCELCMD_NOT_REQUEST at once. It does not take thePTPOverIPlock and is
	 * synchronized on this object, the same monitor as ReceiveReply. Returns the receive error or
	 * the device status byte.
	 */
	public synchronized byte NetCommandMgr_CancelCammondGetReply()
	{
		int CommandID = NetCommandID.SYS_CANCEL_CMD;
		byte ErrCode = (byte)0xAA;
			
		if (!bCancelIsReply)
		{	
			// Reset before reading, so a failed read still uses up the pending cancel, and a
			// second call returns the not-requested code.
			bCancelIsReply = true; 
			ByteBuffer RespDataBuf;
			RespDataBuf = ByteBuffer.wrap(DataPacketArray);
			RespDataBuf.order(ByteOrder.LITTLE_ENDIAN);
			
			ErrCode = ReceiveReply();
			if(ErrCode != 0)
			{
				Log.d(TAG, "NetCommandMgr_CancelCammondGetReply ReceiveReply err: " + Byte.toString(ErrCode));
			} 
			else
			{
				RespDataBuf.position(0);
				// Repeats ReceiveReply's status extraction through a fresh little-endian view of
				// DataPacketArray, so ErrCode ends as the same status byte: offset 0 for Flag 0,
				// offset 8 otherwise.
				if (tReplySyntax.Flag == 0 )
				{
					ErrCode = RespDataBuf.get();
				}
				else
				{
					ErrCode = DataPacketArray[8];
				}
				if(ErrCode != 0)
				{
					Log.d(TAG,  Integer.toString(CommandID) + " err: " + Byte.toString(DataPacketArray[0]));
				}	
			}
		}
		else
		{
			ErrCode = NetErrorID.ERR_REPLY_CANCELCMD_NOT_REQUEST;
		}
		
		
		return ErrCode;
	
	}
	
	/**
	 * Sends the format type as one payload byte and returns after the device's status reply.
	 */
	public byte NetCommandMgr_FormatSDCard(byte a_bFormatType)
	{
		int CommandID = NetCommandID.SYS_FORMAT_SD_CARD;
		byte ErrCode = (byte) 0xAA;
		
		byte[] Type = new byte[1];
		ByteBuffer Buf = ByteBuffer.wrap(Type);
		Buf.order(ByteOrder.LITTLE_ENDIAN);
		Buf.put(a_bFormatType);

		ErrCode = LockAndExecuteCmd(CommandID, 0, Type, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_FormatSDCard excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_FormatSDCard ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends no payload and returns the reply status.
	 */
	public byte NetCommandMgr_ResetSettings()
	{
		int CommandID = NetCommandID.SYS_RESET;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_ResetSettings excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_ResetSettings ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the reboot request and releases the lock right after the write. No reply is read, so
	 * the result reflects only a failed write or a busy ID.
	 */
	public byte NetCommandMgr_RebootSettings()
	{
		int CommandID = NetCommandID.SYS_REQUEST_REBOOT;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_ResetSettings excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Copies the one byte after the status into a_bStorage[0].
	 */
	public byte NetCommandMgr_GetUseStorage(byte[] a_bStorage)
	{
		int CommandID = NetCommandID.SYS_GET_USE_STORAGE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		DataPacketBuf.position(1);
		a_bStorage[0] = DataPacketBuf.get();
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the time as a 2-byte little-endian short. A null Short throws NullPointerException
	 * during unboxing, before the lock is taken.
	 */
	public  byte NetCommandMgr_SetAutoPoweroffTime(Short time)
	{
		int CommandID = NetCommandID.SYS_SET_AUTOPOWEROFF_TIME;
		byte ErrCode = (byte) 0xAA;
		
		byte[] SeqNum = new byte[2];
		ByteBuffer SeqNumBuf = ByteBuffer.wrap(SeqNum);
		SeqNumBuf.order(ByteOrder.LITTLE_ENDIAN);
		SeqNumBuf.putShort(time);

		ErrCode = LockAndExecuteCmd(CommandID, 0, SeqNum, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * The mode goes in the first of 4 payload bytes, and the other three stay zero. Example: mode
	 * 2 is sent as 02 00 00 00.
	 */
	public byte NetCommandMgr_SetBandMode(byte mode)
	{
		int CommandID = NetCommandID.SYS_SET_WIFI_BANE_MODE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] BandModeValue = new byte[4];
		ByteBuffer BandModeValueBuf = ByteBuffer.wrap(BandModeValue);
		BandModeValueBuf.order(ByteOrder.LITTLE_ENDIAN);
		BandModeValueBuf.put(mode);

		ErrCode = LockAndExecuteCmd(CommandID, 0, BandModeValue, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetBandMode excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetBandMode ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Copies the one byte after the status into mode[0].
	 */
	public byte NetCommandMgr_GetBandMode(byte[] mode)
	{
		int CommandID = NetCommandID.SYS_GET_WIFI_BANE_MODE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetBandMode excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetBandMode ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		DataPacketBuf.position(1);
		mode[0] = DataPacketBuf.get();
		
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the ISO value as a 4-byte little-endian int.
	 */
	public byte NetCommandMgr_SetISO(int Iso)
	{
		int CommandID = NetCommandID.CAPTURE_SET_ISO_STATUS;
		byte ErrCode = (byte) 0xAA;
		
		byte[] IsoValue = new byte[4];
		ByteBuffer IsoValueBuf = ByteBuffer.wrap(IsoValue);
		IsoValueBuf.order(ByteOrder.LITTLE_ENDIAN);
		IsoValueBuf.putInt(Iso);

		ErrCode = LockAndExecuteCmd(CommandID, 0, IsoValue, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	/**
	 * Reads the 4-byte little-endian int at payload offsets 1..4 into Iso[0].
	 */
	public byte NetCommandMgr_GetISO(int[] Iso)
	{
		int CommandID = NetCommandID.CAPTURE_GET_ISO_STATUS;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		DataPacketBuf.position(1);
		Iso[0] = DataPacketBuf.getInt();
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the signed value as a 2-byte little-endian short. Example: −3 goes out as FD FF.
	 */
	public byte NetCommandMgr_SetEVCompensation(short a_EVValue)
	{
		int CommandID = NetCommandID.CAPTURE_SET_EV_STATUS;
		byte ErrCode = (byte) 0xAA;
		
		byte[] EVValue = new byte[2];
		ByteBuffer IsoValueBuf = ByteBuffer.wrap(EVValue);
		IsoValueBuf.order(ByteOrder.LITTLE_ENDIAN);
		IsoValueBuf.putShort(a_EVValue);

		ErrCode = LockAndExecuteCmd(CommandID, 0, EVValue, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetEVCompensation excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetEVCompensation ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	/**
	 * Reads the signed 2-byte little-endian short at payload offsets 1..2.
	 */
	public byte NetCommandMgr_GetEVCompensation(short[] a_EVValue)
	{
		int CommandID = NetCommandID.CAPTURE_GET_EV_STATUS;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetEVCompensation excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetEVCompensation ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		DataPacketBuf.position(1);
		a_EVValue[0] = DataPacketBuf.getShort();
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the flag as one payload byte.
	 */
	public byte NetCommandMgr_SetTouchEnable(byte enable_flag)
	{
	int CommandID = NetCommandID.CAPTURE_SET_TOUCHSHUTTER_MODE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] enable = new byte[1];
		ByteBuffer enableBuf = ByteBuffer.wrap(enable);
		enableBuf.order(ByteOrder.LITTLE_ENDIAN);
		enableBuf.put(enable_flag);

		ErrCode = LockAndExecuteCmd(CommandID, 0, enable, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	/**
	 * Copies the one byte after the status into enable_flag[0].
	 */
	public byte NetCommandMgr_GetTouchEnable(byte[] enable_flag)
	{
		int CommandID = NetCommandID.CAPTURE_GET_TOUCHSHUTTER_MODE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		DataPacketBuf.position(1);
		enable_flag[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Packs the focus point into one int, with CenterX in the high 16 bits and CenterY in the low
	 * 16, and sends it little-endian.
	 */
	public byte NetCommandMgr_SetAreaAndTouchShot(Vendor_Focus_Result a_FocuseResult)
	{
		int CommandID = NetCommandID.CAPTURE_SET_TOUCHSHUTTER_AREA;
		byte ErrCode = (byte) 0xAA;
		
		byte[] FocusArea = new byte[4];
		// Each coordinate is masked to 16 bits so that a negative value cannot spill sign bits
		// into the other half. Example: X 320 (0x140) and Y 240 (0xF0) give 0x014000F0, sent as F0
		// 00 40 01.
		int tempArea =  (( a_FocuseResult.CenterX & 0xFFFF) << 16 )| ( a_FocuseResult.CenterY & 0xFFFF) ;
		Log.d(TAG, "NetCommandMgr_SetAreaAndTouchShot" + Integer.toHexString(tempArea));
		ByteBuffer AreaBuffer = ByteBuffer.wrap(FocusArea);
		AreaBuffer.order(ByteOrder.LITTLE_ENDIAN);
		AreaBuffer.putInt(tempArea);

		ErrCode = LockAndExecuteCmd(CommandID, 0, FocusArea, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the flag as one payload byte.
	 */
	public byte NetCommandMgr_SetWideAngleEnable(byte enable_flag)
	{
		int CommandID = NetCommandID.CAPTURE_SET_WIDE_ANGLE_MODE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] enable = new byte[1];
		ByteBuffer enableBuf = ByteBuffer.wrap(enable);
		enableBuf.order(ByteOrder.LITTLE_ENDIAN);
		enableBuf.put(enable_flag);

		ErrCode = LockAndExecuteCmd(CommandID, 0, enable, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetWideAngleEnable excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetWideAngleEnable ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	/**
	 * Copies the one byte after the status into enable_flag[0].
	 */
	public byte NetCommandMgr_GetWideAngleEnable(byte[] enable_flag)
	{
		int CommandID = NetCommandID.CAPTURE_GET_WIDE_ANGLE_MODE;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetWideAngleEnable excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetWideAngleEnable ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		DataPacketBuf.position(1);
		enable_flag[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
		
	/**
	 * Sends the flag as one payload byte.
	 */
	public byte NetCommandMgr_SetSkinBeautyEnable(byte enable_flag)
	{
		int CommandID = NetCommandID.CAPTURE_SET_SKINSOFT_STATUS;
		byte ErrCode = (byte) 0xAA;
		
		byte[] enable = new byte[1];
		ByteBuffer enableBuf = ByteBuffer.wrap(enable);
		enableBuf.order(ByteOrder.LITTLE_ENDIAN);
		enableBuf.put(enable_flag);

		ErrCode = LockAndExecuteCmd(CommandID, 0, enable, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetSkinBeautyEnable excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetSkinBeautyEnable ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	/**
	 * Copies the one byte after the status into enable_flag[0].
	 */
	public byte NetCommandMgr_GetSkinBeautyEnable(byte[] enable_flag)
	{
		int CommandID = NetCommandID.CAPTURE_GET_SKINSOFT_STATUS;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetWideAngleEnable excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetWideAngleEnable ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		DataPacketBuf.position(1);
		enable_flag[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Sends the flag as one payload byte.
	 */
	public byte NetCommandMgr_SetUpsideDownEnable(byte enable_flag)
	{
		int CommandID = NetCommandID.SYS_SET_UPSIDE_DOWN_STATUS;
		byte ErrCode = (byte) 0xAA;
		
		byte[] enable = new byte[1];
		ByteBuffer enableBuf = ByteBuffer.wrap(enable);
		enableBuf.order(ByteOrder.LITTLE_ENDIAN);
		enableBuf.put(enable_flag);

		ErrCode = LockAndExecuteCmd(CommandID, 0, enable, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetUpsideDownEnable excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetUpsideDownEnable ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	/**
	 * Copies the one byte after the status into enable_flag[0].
	 */
	public byte NetCommandMgr_GetUpsideDownEnable(byte[] enable_flag)
	{
		int CommandID = NetCommandID.SYS_GET_UPSIDE_DOWN_STATUS;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUpsideDownEnable excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUpsideDownEnable ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		DataPacketBuf.position(1);
		enable_flag[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Sends the level as one payload byte.
	 */
	public byte NetCommandMgr_SetAudioLevel(byte a_level)
	{
		int CommandID = NetCommandID.SYS_SET_SPEAKER;
		byte ErrCode = (byte) 0xAA;
		
		byte[] Audiolevel = new byte[1];
		ByteBuffer levelBuffer = ByteBuffer.wrap(Audiolevel);
		levelBuffer.order(ByteOrder.LITTLE_ENDIAN);
		levelBuffer.put(a_level);

		ErrCode = LockAndExecuteCmd(CommandID, 0, Audiolevel, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}
	
	/**
	 * Copies the one byte after the status into a_level[0].
	 */
	public byte NetCommandMgr_GetAudioLevel(byte[] a_level)
	{
		int CommandID = NetCommandID.SYS_GET_SPEAKER;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetUseStorage ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 

		DataPacketBuf.position(1);
		a_level[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
		
		return ErrCode;
	}

	/**
	 * Copies the one byte after the status into ImageSize[0].
	 */
	public byte NetCommandMgr_GetImageResolution(byte[] ImageSize)
	{
		int CommandID = NetCommandID.CAPTURE_GET_IMAGE_RESOLUTION;
		byte ErrCode = (byte) 0xAA;
	
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetVideoResolution excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetVideoResolution ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		ImageSize[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}
	
	/**
	 * Sends the image resolution index as one payload byte.
	 */
	public byte NetCommandMgr_SetImageResolution(byte Index)
	{
		int CommandID = NetCommandID.CAPTURE_SET_IMAGE_RESOLUTION;
		byte ErrCode = (byte) 0xAA;
		
		byte[] index = new byte[1];
		index[0] = Index;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, index, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetVideoResolution excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetVideoResolution ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}

	/**
	 * Copies the one byte after the status into fps[0].
	 */
	public byte NetCommandMgr_GetTimeLapseFrameRate(byte[] fps)
	{
		int CommandID = NetCommandID.CAPTURE_GET_TIMELAPSE_FRAMERATE;
		byte ErrCode = (byte) 0xAA;
	
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetVideoResolution excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetVideoResolution ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		DataPacketBuf.position(1);
		
		fps[0] = DataPacketBuf.get();
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}
	
	/**
	 * Sends the frame-rate value as one payload byte.
	 */
	public byte NetCommandMgr_SetTimeLapseFrameRate(byte fps)
	{
		int CommandID = NetCommandID.CAPTURE_SET_TIMELAPSE_FRAMERATE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] index = new byte[1];
		index[0] = fps;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, index, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetVideoResolution excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_SetVideoResolution ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}
	
	// To get firmware version of current camera.
	public byte NetCommandMgr_GetFWVersion(CameraFWInfo_Structure a_tCameraFWInfo)
	{
		int CommandID = NetCommandID.SYS_GET_FW_VERSION;
		byte ErrCode = (byte) 0xAA;
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, null, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetFWVersion excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_GetFWVersion ReceiveReply Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		// Layout after the status byte: the current firmware int at offsets 1..4, an upgrade-file
		// byte at 5, then the boot, firmware, MCU and BLE ints at 6..21.
		DataPacketBuf.position(1);
		a_tCameraFWInfo.dwDSC_CurrentFWVersion = DataPacketBuf.getInt();
		Log.d(TAG, "iCurrentFWVersion: " + Integer.toString(a_tCameraFWInfo.dwDSC_CurrentFWVersion));
		a_tCameraFWInfo.dwDSC_ExistUpgradeFile = DataPacketBuf.get();
		a_tCameraFWInfo.dwDSC_UpgradeBootVersion = DataPacketBuf.getInt();
		Log.d(TAG, "BootVer :" + Integer.toString(a_tCameraFWInfo.dwDSC_UpgradeBootVersion));
		a_tCameraFWInfo.dwDSC_UpgradeFWVersion = DataPacketBuf.getInt();
		Log.d(TAG, "FWVer :" + Integer.toString(a_tCameraFWInfo.dwDSC_UpgradeFWVersion));
		a_tCameraFWInfo.dwDSC_UpgradeMCUVersion = DataPacketBuf.getInt();
		Log.d(TAG, "MCUVer :" + Integer.toString(a_tCameraFWInfo.dwDSC_UpgradeMCUVersion));
		a_tCameraFWInfo.dwDSC_UpgradeBLEVersion = DataPacketBuf.getInt();
		Log.d(TAG, "BLEVer :" + Integer.toString(a_tCameraFWInfo.dwDSC_UpgradeBLEVersion));
		
		UnlockExecuteCmd(CommandID);
	
		return ErrCode;
	}
	
	/**
	 * Sends 17 bytes: the upgrade-file byte followed by the boot, firmware, MCU and BLE ints. This
	 * is the order in which NetCommandMgr_GetFWVersion reads them, so a structure filled by that
	 * method can be passed here unchanged.
	 */
	public byte NetCommandMgr_UpdateCamFW(CameraFWInfo_Structure tDSC_FWVersion)
	{
		int CommandID = NetCommandID.SYS_FW_UPGRADE;
		byte ErrCode = (byte) 0xAA;
		
		byte[] CameraFWArray = new byte[17];
		ByteBuffer CameraFWBuf = ByteBuffer.wrap(CameraFWArray);
		CameraFWBuf.order(ByteOrder.LITTLE_ENDIAN);

		CameraFWBuf.put(tDSC_FWVersion.dwDSC_ExistUpgradeFile);
		CameraFWBuf.putInt(tDSC_FWVersion.dwDSC_UpgradeBootVersion);
		CameraFWBuf.putInt(tDSC_FWVersion.dwDSC_UpgradeFWVersion);
		CameraFWBuf.putInt(tDSC_FWVersion.dwDSC_UpgradeMCUVersion);
		CameraFWBuf.putInt(tDSC_FWVersion.dwDSC_UpgradeBLEVersion);
		
		ErrCode = LockAndExecuteCmd(CommandID, 0, CameraFWArray, null);
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_UpdateCamFW excute Err: " + Integer.toString(ErrCode));
			return ErrCode;
		}
		ErrCode = ReceiveReply();
		if(ErrCode != 0)
		{
			UnlockExecuteCmd(CommandID);
			Log.d(TAG, "NetCommandMgr_UpdateCamFW ReceiveReply err: " + Byte.toString(ErrCode));
			return ErrCode;
		} 
		UnlockExecuteCmd(CommandID);
		return ErrCode;
	}
}
