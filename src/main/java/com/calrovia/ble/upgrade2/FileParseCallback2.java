/*
 * Takes the firmware parse result for one UpgradeDevice and stores it on that device. If the
 * upgrade flow is already waiting for the frames, it also resumes the flow.
 */
package com.calrovia.ble.upgrade2;

import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.callback.log.level.LogLevel;

import java.util.List;

import model.CancelReason;
import constant.UpgradeStatus;
import protocolstack.WorkflowState;
import com.calrovia.ble.core.file.FileParseListener;

class FileParseCallback2 implements FileParseListener
{
    final UpgradeDevice upgradeDevice;

    FileParseCallback2(UpgradeDevice upgradeDevice)
    {
        this.upgradeDevice = upgradeDevice;
    }

    @Override
    public void onParseResult(int imageSize, List frames, int frameCount, byte[] image, String error)
    {
        String str = null;
        // A null or empty frame list counts as a failed parse. The error is reported, the upgrade
        // is marked failed with code 2, and it ends with CANCEL.
        if ((frames == null) || (frames.size() == 0))
        {
            str = "failed to parse upgrade file,has exception >> " + error;
            EventReporter.getInstance().report(this.upgradeDevice.deviceAddress, LogLevel.Program_Exception, true, str, null);
            this.upgradeDevice.setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 2);
            this.upgradeDevice.endUpgrade(CancelReason.CANCEL);
            return;
        }

        str = "success to parse upgrade file : " + imageSize;
        EventReporter.getInstance().report(this.upgradeDevice.deviceAddress, LogLevel.Upgrade_Message, true, str, null);
        this.upgradeDevice.frameList = frames;
        this.upgradeDevice.imageSize = imageSize;
        this.upgradeDevice.frameCount = frameCount;
        // The start-DFU reply may arrive before parsing ends. In that case handleResponse parks at
        // WRITE_IMAGE_SIZE_COMMAND, so this call is what sends the image size.
        if (this.upgradeDevice.workflowState == WorkflowState.WRITE_IMAGE_SIZE_COMMAND)
            this.upgradeDevice.runWorkflowStep(this.upgradeDevice.workflowState);
    }
}
