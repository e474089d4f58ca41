/*
 * One step of BluetoothStateMachine: it reads what it needs and sets the next state.
 */
package com.dortano.multicriteriasdk.msg.maibobo;

public interface StateHandler {
	void handle();
}
