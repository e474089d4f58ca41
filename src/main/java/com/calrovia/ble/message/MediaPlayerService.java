package com.calrovia.ble.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Plays, pauses and skips the phone's music for the band's remote control (RemoteControlHandler binds it): each call
 * sends the media key to the player that has the audio focus, as a headset button would. When the audio is about to
 * become noisy (headphones out) the music is paused (ServiceActionReceiver).
 */
public class MediaPlayerService extends Service {

    private static final String TAG = "MediaPlayerService";

    private final MediaPlayerBinder binder = new MediaPlayerBinder(this);
    private ServiceActionReceiver receiver;
    private boolean playing;

    public static void printLog(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ServiceActionReceiver(this);
        // Registered for the service's lifetime; onDestroy unregisters it, so the two must stay
        // paired.
        registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Cleared after unregistering so a second pass never unregisters the same receiver
            // twice.
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The audio output is about to change: the music is paused. */
    void handleBroadcast() {
        // Pauses only music this service started; a player started elsewhere keeps playing.
        if (playing) {
            pausePlayback();
        }
    }

    public void preparePlayback() {
        AudioManager audio = audio();
        if (audio != null && audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            // A muted stream is raised to a third of its maximum, at least 1: max 15 gives 5, max
            // 2 gives 1. Flag 0 shows no volume panel.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3), 0);
        }
    }

    public void startPlayback() {
        // A failed send keeps the earlier state rather than clearing it.
        playing = sendKey(KeyEvent.KEYCODE_MEDIA_PLAY) || playing;
    }

    public void pausePlayback() {
        // The flag clears only when the key was actually sent.
        if (sendKey(KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            playing = false;
        }
    }

    public void playNext() {
        sendKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void playPrevious() {
        sendKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    private AudioManager audio() {
        return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private boolean sendKey(int keyCode) {
        AudioManager audio = audio();
        if (audio == null) {
            printLog("no audio service for key " + keyCode);
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // A press is a down then an up of the same key; players act on the pair, not on a lone
        // down.
        audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        printLog("media key " + keyCode);
        // True means the keys went to the audio service, not that a player reacted.
        return true;
    }
}
