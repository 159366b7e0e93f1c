/*
 * Lists stream states with numeric codes. equal compares a raw code or another state's code, so
 * gap values such as 3 or 6 match no state.
 */
package com.net.stream;

public enum stream_state {
	STATE_IDLE(0),
	STATE_INIT(1),
	STATE_INIT_COMPLETE(2),
	STATE_INIT_PAUSE(4),
	STATE_PAUSE(5),
	STATE_INIT_PLAY(7),
	STATE_PLAY(8),
	STATE_INIT_STOP(10);
	
	private int mValue;
	
	private stream_state(int v) {
		this.mValue = v;
	}

	public boolean equal(int v) {
		return mValue==v;
	}
	
	public boolean equal(stream_state v) {
		return equal(v.mValue);
	}
}
