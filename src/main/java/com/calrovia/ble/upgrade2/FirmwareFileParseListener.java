/*
 * Receives the result of parsing the upgrade file and writes it into the owning FirmwareUpgrader's
 * fields. On success it stores the frames, size and count, and if onWriteResponse has already
 * parked at the image-size step waiting for them, it runs that step. On failure it reports code 2
 * and ends the upgrade.
 */
package com.calrovia.ble.upgrade2;

import java.util.List;

import model.CancelReason;
import constant.UpgradeStatus;
import protocolstack.WorkflowState;

import com.calrovia.ble.core.file.FileParseListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.log.EventReporter;

/**
 * 升级文件解析结果回调
 */
class FirmwareFileParseListener implements FileParseListener {
	final FirmwareUpgrader upgrader;

	FirmwareFileParseListener(FirmwareUpgrader upgrader) {
		this.upgrader = upgrader;
	}

	@Override
	public void onParseResult(int fileSize, List frames, int frameCount, byte[] data, String error) {
		// A null or empty frame list counts as failure even when error is null.
		if (frames != null && frames.size() != 0) {
			String message = "success to parse upgrade file : " + fileSize;
			EventReporter.getInstance().report(upgrader.deviceAddress, LogLevel.Upgrade_Message, true, message, null);
			upgrader.firmwareFrames = frames;
			upgrader.fileSize = fileSize;
			upgrader.frameCount = frameCount;
			// 若已在等待写入镜像大小，则继续升级流程
			if (upgrader.workflowState == WorkflowState.WRITE_IMAGE_SIZE_COMMAND) {
				upgrader.handleProtocolStep(upgrader.workflowState);
			}
			return;
		}
		String message = "failed to parse upgrade file,has exception >> " + error;
		EventReporter.getInstance().report(upgrader.deviceAddress, LogLevel.Program_Exception, true, message, null);
		// Failure is recorded before stopping, since stopUpgrade with CANCEL closes the connection
		// without reporting any state.
		upgrader.updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 2);
		upgrader.stopUpgrade(CancelReason.CANCEL);
	}
}
