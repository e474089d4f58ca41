/*
 * Parses a framed byte stream on its own thread named "Maibobo". The constructor creates that
 * thread and start() begins it. The run loop looks up the handler for the current state in a
 * SparseArray and calls it. Each handler reads from the shared stream, stores its part of the
 * frame in shared fields and sets the next state. A complete frame goes to
 * DataListener.onFrameReceived, and a read failure while hunting for sync goes to onDisconnected,
 * both on the reader thread. Except for the sync handler, which blocks on read, handlers only read
 * when available() reports enough bytes; otherwise they return and the loop polls again.
 */
package com.dortano.multicriteriasdk.msg.maibobo;

import android.util.SparseArray;

import com.dortano.multicriteriasdk.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads frames from the input stream one state at a time: 0xAA, 0x80, one skipped byte,
 * length, type, sub type, payload and a trailing byte.
 */
public class BluetoothStateMachine implements Runnable {
	private static final String TAG = "BlueToothStateMachine";

	private static final int STATE_SYNC = 0;
	private static final int STATE_ACK = 1;
	private static final int STATE_SYNC_ACK = 2;
	private static final int STATE_LENGTH = 3;
	private static final int STATE_CHANNEL = 4;
	private static final int STATE_STATUS = 5;
	private static final int STATE_DATA = 6;
	private static final int STATE_FINISH = 7;

	/**
	 * Keys are the STATE_ constants, and all eight are registered in the constructor, so
	 * get(state) in run finds a handler for every state a handler can set.
	 */
	private SparseArray<StateHandler> handlers = new SparseArray<StateHandler>();

	/**
	 * The current state, read and written only on the reader thread through the handlers.
	 */
	private int state = STATE_SYNC;
	/**
	 * Set from the length byte, then decremented once for the type and once for the sub type, so
	 * it ends as the payload size; e.g. a length of 5 leaves 3 payload bytes.
	 */
	private int remaining = 0;
	private int cmdType = 0;
	private int subType = 0;
	private byte[] dataBuff = null;
	private byte[] lastBuff = null;
	/**
	 * When set, the finish handler neither reads the trailing byte nor reports the frame.
	 */
	private boolean duplicate = false;
	private DataListener listener;
	private int timeoutMs = 0;
	private static final byte SYNC_BYTE = (byte) 0xAA;
	private static final byte ACK_BYTE = (byte) 0x80;
	/**
	 * Cleared only when the sync handler's read throws IOException, which ends run.
	 */
	private boolean running = true;
	private Thread thread = null;

	private InputStream inputStream;

	public BluetoothStateMachine(DataListener listener, InputStream inputStream) {
		try {
			this.thread = new Thread(this, "Maibobo");
			this.listener = listener;
			this.inputStream = inputStream;
			// Handlers are appended in ascending key order, the case SparseArray.append handles by
			// adding at the end.
			registerSyncHandler();
			registerAckHandler();
			registerSyncAckHandler();
			registerLengthHandler();
			registerChannelHandler();
			registerStatusHandler();
			registerDataHandler();
			registerFinishHandler();
			LogUtils.info(TAG, "------>[ConnectedThread] Constructure: Set up bluetooth socket i/o stream");
		} catch (Exception e) {
			LogUtils.info(TAG, "------>[ConnectedThread] temp sockets not created-------" + e);
		}
	}

	private void registerFinishHandler() {
		handlers.append(STATE_FINISH, new StateHandler() {

			@Override
			public void handle() {
				if (!duplicate) {
					try {
						int dataSize = inputStream.available();
						if (dataSize >= 1) {
							byte[] e = new byte[1];
							// The trailing byte is only logged; its value is not checked.
							inputStream.read(e);
							LogUtils.info(TAG, "status---state=" + state + "----e[0]=" + e[0]);
							state = STATE_SYNC;
							listener.onFrameReceived(cmdType, subType, dataBuff);
						}
					} catch (IOException e) {
						e.printStackTrace();
						LogUtils.info(TAG, "status---" + STATE_FINISH + "----" + "error--IOException--" + e.toString());
						// An IOException also returns to hunting for the 0xAA sync byte.
						state = STATE_SYNC;
					}
				}
			}

		});
	}

	private void registerDataHandler() {
		handlers.append(STATE_DATA, new StateHandler() {
			@Override
			public void handle() {
				try {
					int c;
					// Returns without reading until the whole payload is available, then reads it
					// in one call. If remaining is zero or below, dataBuff is not replaced, so the
					// listener gets the array left by an earlier frame, or null if there was none.
					if (remaining > 0 && (c = inputStream.available()) >= remaining) {
						dataBuff = new byte[remaining];
						LogUtils.info(TAG, "status---state=" + state + "----dataBuff.length=" + dataBuff.length);

						inputStream.read(dataBuff);
						if (lastBuff != null) {
							duplicate = lastBuff.equals(dataBuff);
						}
						lastBuff = dataBuff;
						state = STATE_FINISH;
					} else if (remaining <= 0) {
						// With no payload expected, the frame moves on at once.
						state = STATE_FINISH;
					}
				} catch (IOException e) {
					state = STATE_SYNC;
					LogUtils.info(TAG, "status---" + STATE_DATA + "----" + "error--IOException--" + e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	private void registerChannelHandler() {
		handlers.append(STATE_CHANNEL, new StateHandler() {
			@Override
			public void handle() {
				try {
					int c = inputStream.available();
					if (c >= 1) {
						byte[] e = new byte[1];
						inputStream.read(e);
						LogUtils.info(TAG, "status---state=" + state + "----e[0]=" + e[0]);
						--remaining;
						// Masking with 255 gives the unsigned value 0 to 255; e.g. byte 0x86,
						// which Java holds as -122, becomes 134.
						cmdType = e[0] & 255;
						state = STATE_STATUS;
					}
				} catch (IOException e) {
					state = STATE_SYNC;
					LogUtils.info(TAG, "status---" + STATE_CHANNEL + "----" + "error--IOException--" + e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	private void registerLengthHandler() {
		handlers.append(STATE_LENGTH, new StateHandler() {
			@Override
			public void handle() {
				try {
					int c = inputStream.available();
					if (c >= 1) {
						byte[] e = new byte[1];
						inputStream.read(e);
						LogUtils.info(TAG, "status---state=" + state + "----e[0]=" + e[0]);
						// The unsigned length, up to 255, counts the type, sub type and payload
						// bytes that follow.
						remaining = e[0] & 255;
						state = STATE_CHANNEL;
					}
				} catch (IOException e) {
					state = STATE_SYNC;
					LogUtils.info(TAG, "status---" + STATE_LENGTH + "----" + "error--IOException--" + e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	private void registerAckHandler() {
		handlers.append(STATE_ACK, new StateHandler() {
			@Override
			public void handle() {
				try {
					int c = inputStream.available();
					if (c >= 1) {
						byte[] e = new byte[1];
						inputStream.read(e);
						LogUtils.info(TAG, "status---state=" + state + "----e[0]=" + e[0]);
						// Any other byte leaves the state at ACK, so the machine keeps reading
						// until a 0x80 arrives instead of going back to wait for 0xAA.
						if (ACK_BYTE == e[0]) {
							state = STATE_SYNC_ACK;
						}
					}
				} catch (IOException e) {
					LogUtils.info(TAG, "status---" + STATE_ACK + "----" + "error--IOException--" + e.toString());
					state = STATE_SYNC;
					e.printStackTrace();
				}
			}
		});
	}

	private void registerSyncHandler() {
		handlers.append(STATE_SYNC, new StateHandler() {
			@Override
			public void handle() {
				try {
					byte[] e = new byte[1];
					// Unlike the other handlers, this read blocks until a byte arrives, so the
					// loop waits here between frames instead of polling.
					inputStream.read(e);
					LogUtils.info(TAG, "status---" + STATE_SYNC + "----e[0]=" + e[0]);

					if (SYNC_BYTE == e[0]) {
						state = STATE_ACK;
					}
					// The 10 ms pause follows every byte read in this state, whether or not it
					// matched.
					Thread.sleep(10);
					LogUtils.info(TAG, "status---" + STATE_SYNC + "----" + "ok--IOException--");
				} catch (IOException e) {
					// Losing the stream here is reported as a disconnect and stops the run loop;
					// an IOException in any other state only restarts at sync.
					listener.onDisconnected();
					LogUtils.info(TAG, "status---" + STATE_SYNC + "----" + "error--IOException--" + e.toString());
					running = false;
					state = STATE_SYNC;
					e.printStackTrace();
				} catch (InterruptedException e) {
					LogUtils.info(TAG, "status---" + STATE_SYNC + "----" + "error--InterruptedException--" + e.toString());
					// An interrupt during the pause is logged, and the loop keeps running.
					state = STATE_SYNC;
					e.printStackTrace();
				}
			}
		});
	}

	private void registerStatusHandler() {
		handlers.append(STATE_STATUS, new StateHandler() {
			@Override
			public void handle() {
				try {
					int c = inputStream.available();
					if (c >= 1) {
						byte[] e = new byte[1];
						inputStream.read(e);
						LogUtils.info(TAG, "status---state=" + state + "----e[0]=" + e[0]);
						--remaining;
						subType = e[0] & 255;
						state = STATE_DATA;
					}
				} catch (IOException e) {
					state = STATE_SYNC;
					LogUtils.info(TAG, "status---" + STATE_STATUS + "----" + "error--IOException--" + e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	private void registerSyncAckHandler() {
		handlers.append(STATE_SYNC_ACK, new StateHandler() {
			@Override
			public void handle() {
				try {
					int c = inputStream.available();
					if (c >= 1) {
						byte[] e = new byte[1];
						inputStream.read(e);
						LogUtils.info(TAG, "status---state=" + state + "----e[0]=" + e[0]);
						// This byte is consumed whatever its value and is not kept.
						state = STATE_LENGTH;
					}
				} catch (IOException e) {
					state = STATE_SYNC;
					LogUtils.info(TAG, "status---" + STATE_SYNC_ACK + "----" + "error--IOException--" + e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	public void setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	/**
	 * Must be called after construction, and only once, since a second Thread.start throws
	 * IllegalThreadStateException.
	 */
	public void start() {
		thread.start();
	}

	public int getTimeoutMs() {
		return this.timeoutMs;
	}

	@Override
	public void run() {
		// Each pass runs one handler step with no wait, so a state that finds too few bytes
		// returns at once and is polled again immediately.
		while (running) {
			StateHandler h = handlers.get(state);
			LogUtils.info(TAG, "run: ------ handler=" + h.toString());
			h.handle();
		}

	}

	/**
	 * Callbacks run on the reader thread, and data is the array held in dataBuff.
	 */
	public interface DataListener {
		void onFrameReceived(int cmdType, int subType, byte[] data);

		void onDisconnected();
	}
}
