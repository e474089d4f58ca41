/*
 * Builds, once when the class is first initialized, a lookup table from each WorkflowState
 * constant's ordinal to a fixed case number from 1 to 27, so code can pick a branch by state
 * through a plain int array. The table is filled only in the static initializer and read
 * afterwards through the package-private field; nothing here writes to it again.
 */
package com.calrovia.ble.connection.standard;

import protocolstack.WorkflowState;

/**
 * Maps protocol step ordinals to switch case numbers.
 */
class OperationSwitchMap {

    /**
     * Sized from WorkflowState.values() so any constant's ordinal is a valid index; a state given
     * no entry below keeps the default 0, which no assigned number uses, so lookups for it fall
     * outside cases 1 to 27.
     */
    static final int[] operationArray = new int[WorkflowState.values().length];

    static {
        // Each store sits in its own try so a NoSuchFieldError for one constant missing from
        // WorkflowState at run time leaves that slot at 0 and lets the remaining entries still be
        // filled. For example, whatever ordinal READ_DEVICE_INFO has, the slot at that index
        // receives 1.
        try {
            operationArray[WorkflowState.READ_DEVICE_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.RECEIVE_PASSWORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_BROADCAST_ID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.RECEIVE_RANDOM_NUMBER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_XOR_RESULTS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_BIND_USER_NUMBER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_UNBIND_USER_NUMBER.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_USER_INFO.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_ALARM_CLOCK.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_VIBRATION_VOICE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_USER_MESSAGE_TO_PEDOMETER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_CURRENT_STATE_TO_PEDOMETER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_TARGET_STATE_TO_PEDOMETER.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_UNIT_CONVERSION_TO_PEDOMETER.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_PEDOMETER_USER_INFO_DONE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_UTC_TIME.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_DISCONNECT.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The numbers follow the order of the entries here, not ordinal order, so number 21
            // says nothing about which ordinal WAITING_TO_RECEIVE_DATA has.
            operationArray[WorkflowState.WAITING_TO_RECEIVE_DATA.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_CURRENT_STATE_FOR_PEDOMETER_A2.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_BROADCAST_ID_ON_SYNC.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.PROCESSING_PAIRED_RESULTS.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_DELETE_USER_RECORD.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            operationArray[WorkflowState.WRITE_DEVICE_UNIT.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Last entry; 27 is the highest number, so the assigned case numbers run from 1 to 27
            // with no gaps.
            operationArray[WorkflowState.WAITING_FOR_DISCONNECT.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
    }
}
