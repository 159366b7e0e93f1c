/*
 * Base for RTP payload handlers. parseRtpPacket reads the fixed RTP header and any CSRC list from
 * the buffer's current position, which leaves the buffer at the payload, then passes the header
 * and buffer to the subclass's parsePacket. SequenceTable keeps the sequence numbers seen between
 * a start index and a marked end packet, so a caller can tell when that whole run has arrived.
 */
package com.net.stream.rtp_process;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public abstract class RtpProcess {
	int mRtpPayloadType;
	public RtpProcess(int payloadType) {
		mRtpPayloadType = payloadType;
	}
	public int getPayloadType(){
		return mRtpPayloadType;
	}
	
    public boolean parseRtpPacket(ByteBuffer rtp_packet, int receive_len) {
    	// Header parsing always returns true, so a false result comes only from the subclass's
    	// parsePacket.
    	RTP_Header header = new RTP_Header(receive_len);
    	if (header.parsing(rtp_packet) == false)
			return false;
    	
    	if (parsePacket(header, rtp_packet) == false) {
			return false;
		}
    	return true;
	}
    
	abstract boolean parsePacket(RTP_Header header, ByteBuffer rtp_packet);
    
	public static short getBufferPayloadType(byte[] rtp_buffer) {
    	// Masking with 0x7f drops the marker bit, so a second byte of 0xE0 gives payload type 0x60
    	// (96); the array needs at least two bytes.
    	return (short)(rtp_buffer[1] & 0x7f);
    }
    abstract public void  reset();
    abstract public boolean pause(boolean pause);
    
	class RTP_Header {
    	short		payLoadType;
    	long		sequenceIndex;
    	long		timeStamp;
    	int			packet_length;
    	RTP_Header(int packet_len) {
    		packet_length = packet_len;
		}
    	
    	public int getPacketLength() {
			return packet_length;
		}
		public int getPayLoadType() {
			return payLoadType&0x7f;
		}
		public long getTimeStamp() {
			return timeStamp;
		}
		public long getSequenceIndex() {
			return sequenceIndex;
		}
		public boolean isEndPacket() {
			// The high bit of the second header byte is the RTP marker, and it is read here as the
			// last packet of a unit.
			return (payLoadType & ~0x7f)!=0;
		}
		
		public boolean parsing(ByteBuffer rtp_packet) {
    		// low 4 bits of the first byte hold the CSRC count
    		int cc = rtp_packet.get() & 0xf;
			payLoadType = (short) (rtp_packet.get() & 0xff);
			// getShort is signed, so 0xFFFF reads as -1, and adding 65536 gives 65535.
			sequenceIndex = rtp_packet.getShort();
			if (sequenceIndex < 0 )
				sequenceIndex +=65536;
			timeStamp = rtp_packet.getInt();
			// The timestamp is widened the same way, so the unsigned 32-bit value always ends up
			// non-negative.
			if (timeStamp < 0 )
				timeStamp +=0x100000000L;
			
			// skip SSRC and CSRC list
			rtp_packet.getInt();
			// Each CSRC entry is 4 bytes and must be consumed so that the buffer position lands on
			// the payload.
			while (cc>0) {
				rtp_packet.getInt();
				cc--;
			}
			return true;
		}
    }
    
    class SequenceTable {
    	public static final int sequenceTableSize = 30;
    	public static final int DATA_STATE_NOT_READY = 1;
    	public static final int DATA_STATE_BAD = 2;
    	public static final int DATA_STATE_READY = 3;
    	
    	/**
    	 * -1 means not yet known. isReady needs both this and startSequence to be set.
    	 */
    	long lastSequence = -1;
        long startSequence = -1;
        LinkedList<Long> sequenceTable = new LinkedList<Long>();
        int dataState = DATA_STATE_NOT_READY;
        
        public SequenceTable() {
		}
        public void reset() {
			lastSequence = -1;
			startSequence = -1;
			sequenceTable.clear();
			dataState = DATA_STATE_NOT_READY;
		}
        void setStartIndex(long startIndex) {
        	startSequence = startIndex;
        }

        public void addSequence(RTP_Header header) {
        	long sequence = header.getSequenceIndex();
        	// Numbers below the start are dropped. Values are compared as plain unsigned 16-bit
        	// numbers.
        	if (sequence<startSequence)
        		return;
        	int index = 0;
        	long sq = -1;
			// Finds the insertion point that keeps the list ascending. sq ends as the first entry
			// at or above the new number, or as the last entry.
			for (Long entry : sequenceTable) {
				sq = entry;
				if (sequence>sq)
					index++;
				else
					break;
			}
			// An equal sq means a duplicate, which is skipped. Example: adding 7 to [5,6,8] stops
			// at 8 with index 2, giving [5,6,7,8].
			if (sq != sequence) {
				sequenceTable.add(index, sequence);
	        	if (header.isEndPacket()) {
	        		// A second end packet with a different number marks the data as bad.
	        		if (lastSequence==-1 || lastSequence==sequence) {
	        			lastSequence = sequence;
	        		}
		        	else {
		        		dataState = DATA_STATE_BAD;
		        	}
	        	}
			}
        	// Once ready, the state stays READY until reset().
        	if (isReady())
        		dataState = DATA_STATE_READY;
        	
		}
        public boolean isReady() {
        	boolean ret = false;
        	if ((startSequence==-1) || (lastSequence == -1))
    			return ret;
        	
        	// Entries after the first must run start+1, start+2 and so on, with no gaps. For
        	// example, start 10, table [10,11,12] and last 12 gives true.
        	long nextSq = startSequence+1;
    		long sq = sequenceTable.get(0);
        	try {
				for (int index = 1; index < sequenceTable.size(); index++) {
					sq = sequenceTable.get(index);
					if (sq != nextSq)
						return false;
					nextSq++;
				}
				if (sq==lastSequence) {
					ret = true;
				}
			} catch (IndexOutOfBoundsException e) {
				
			}
    		 
    		return ret;
		}
    }
}
