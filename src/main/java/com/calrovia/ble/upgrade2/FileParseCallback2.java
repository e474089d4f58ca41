package com.calrovia.ble.upgrade2;

import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.callback.log.level.LogLevel;

import java.util.List;

import model.CancelReason;
import constant.UpgradeStatus;
import protocolstack.WorkflowState;
import com.calrovia.ble.core.file.FileParseListener;

/**
 * Stores parse results on the device and resumes the workflow if it was waiting on them.
 */
class FileParseCallback2 implements FileParseListener
{
    final UpgradeDevice kotlin;

    FileParseCallback2(UpgradeDevice paramWechatSyncHandle)
    {
        this.kotlin = paramWechatSyncHandle;
    }

    @Override
    public void onParseResult(int paramInt, List paramList, int paramInt2, byte[] paramArrayOfByte, String paramString)
    {
        String str = null;
        // An empty or null frame list counts as a file error (code 2) and cancels the upgrade.
        if ((paramList == null) || (paramList.size() == 0))
        {
            str = "failed to parse upgrade file,has exception >> " + paramString;
            EventReporter.getInstance().report(this.kotlin.deviceAddress, LogLevel.Program_Exception, true, str, null);
            this.kotlin.setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 2);
            this.kotlin.endUpgrade(CancelReason.CANCEL);
            return;
        }

        str = "success to parse upgrade file : " + paramInt;
        EventReporter.getInstance().report(this.kotlin.deviceAddress, LogLevel.Upgrade_Message, true, str, null);
        this.kotlin.frameList = paramList;
        this.kotlin.imageSize = paramInt;
        this.kotlin.frameCount = paramInt2;
        // The upgrade resumes here only if handleResponse already reached the image-size state and
        // was waiting; otherwise that later response will use these fields.
        if (this.kotlin.workflowState == WorkflowState.WRITE_IMAGE_SIZE_COMMAND)
            this.kotlin.runWorkflowStep(this.kotlin.workflowState);
    }
}
