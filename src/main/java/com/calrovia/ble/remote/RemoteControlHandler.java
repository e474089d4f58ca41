/*
 * Handles remote control commands from a device by logging each one. The music, camera, alarm and
 * phone-location commands go to the caller's DataCallback as REMOTE_CONTROL_COMMAND data, and any
 * other command falls to a branch that drives MediaPlayerService. That service reaches this class
 * through MediaServiceConnection, which sets mediaPlayer and bound. alertPhoneLocation sets the
 * ring, notification, system and music volumes to half and posts a ringtone notification with
 * vibration. It needs a non-null context; otherwise the failure is only logged.
 */
package com.calrovia.ble.remote;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;

import com.calrovia.ble.DataCallback;
import com.calrovia.ble.log.BaseLogger;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.message.MediaPlayerService;

import constant.DataType;
import types.RemoteCommand;

@SuppressLint("NewApi")
public class RemoteControlHandler extends BaseLogger {

    private static RemoteControlHandler instance;
    private Context context;
    private AudioManager audioManager;
    /**
     * Falls back to 15 when there is no AudioManager or the stream reports a maximum of zero or
     * less.
     */
    private int getMaxVolume(int type) {
        if (audioManager == null)
            return 15;

        int maxVolume = audioManager.getStreamMaxVolume(type);
        if (maxVolume <= 0)
            return 15;
        return maxVolume;
    }

    public synchronized static RemoteControlHandler getInstance() {
        if (instance == null) {
            instance = new RemoteControlHandler();
        }
        return instance;
    }

    private void alertPhoneLocation() {
        try {
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

            int musicMaxVolume = getMaxVolume(AudioManager.STREAM_MUSIC);
            int buzzerMaxVolume = getMaxVolume(AudioManager.STREAM_RING);
            int sysMaxVolume = getMaxVolume(AudioManager.STREAM_SYSTEM);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            // Each stream goes to half its maximum by integer division, so a maximum of 7 sets 3.
            // Flag 0 shows no volume UI. The notification stream uses the ring maximum.
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, buzzerMaxVolume / 2, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, buzzerMaxVolume / 2, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, sysMaxVolume / 2, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicMaxVolume / 2, 0);

            NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri mAlert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            Notification notice = new Notification();

            notice.sound = mAlert;
            // Android vibration pattern in milliseconds: wait 500, vibrate 3000, pause 500,
            // vibrate 3000, pause 500.
            notice.vibrate = new long[]{500, 3000, 500, 3000, 500};
            // The id is fixed at 1, so a repeated alert replaces the earlier notification rather
            // than stacking.
            manager.notify(1, notice);
        } catch (Exception e1) {
            // Any failure, including a null context or a missing service, is printed and logged as
            // a warning.
            e1.printStackTrace();
            dispatchLog(createDebugLog(null
                    , "failed to send phone location notification,exception >>" + e1.toString()
                    , LogLevel.Warning_Message
                    , null, true));
        }
    }

    private ServiceConnection connection = new MediaServiceConnection(this);

    /**
     * Package-private so MediaServiceConnection can set them. mediaPlayer stays assigned after a
     * disconnect; only bound is cleared.
     */
    MediaPlayerService mediaPlayer;
    boolean bound;

    public void handleRemoteCommand(RemoteCommand command, DataCallback loggerCallback) {
        // Null and Unknown commands are ignored.
        if (command == null || command == RemoteCommand.Unknown)
            return;
        try {
            String logMessage = "remote control command:" + command;
            // Each command listed below clears supportMedia and is sent to the callback; only
            // commands outside this list reach the media branch.
            boolean supportMedia = true;
            if (RemoteCommand.EmergencyAlarm == command) {
                supportMedia = false;
            }
            if (RemoteCommand.TakePictures == command) {
                supportMedia = false;
            }
            if (RemoteCommand.PlayMusic == command) {
                supportMedia = false;
            }
            if (RemoteCommand.PauseMusic == command) {
                supportMedia = false;
            }
            if (RemoteCommand.NextMusic == command) {
                supportMedia = false;
            }
            if (RemoteCommand.PreviousMusic == command) {
                supportMedia = false;
            }
            if (RemoteCommand.PhoneLocation == command) {
                supportMedia = false;
            }
            dispatchLog(createDebugLog(null, logMessage, LogLevel.Operating_Msg, null, true));
            if (!supportMedia) {
                // known commands are forwarded to the app callback
                loggerCallback.onCustomData(command, DataType.REMOTE_CONTROL_COMMAND, null);
            } else {
                if (RemoteCommand.PhoneLocation == command) {
                    alertPhoneLocation();
                    return;
                }
                // The media branch needs the service to have been connected; without it, the
                // command is logged and dropped.
                if (mediaPlayer == null) {
                    dispatchLog(createDebugLog(null, "failed to handle remote control cmd,unbound...." + command, LogLevel.Warning_Message, null, true));
                    return;
                }
                if (RemoteCommand.PlayMusic == command) {
                    mediaPlayer.preparePlayback();
                    mediaPlayer.startPlayback();
                    return;
                }
                if (RemoteCommand.PauseMusic == command) {
                    mediaPlayer.pausePlayback();
                    return;
                }
                if (RemoteCommand.NextMusic == command) {
                    mediaPlayer.playNext();
                    return;
                }
                if (RemoteCommand.PreviousMusic == command) {
                    mediaPlayer.playPrevious();
                    return;
                }

            }

        } catch (Exception e) {
            // Exceptions, including one from a null loggerCallback, are only printed, not logged.
            e.printStackTrace();
        }

    }


}
