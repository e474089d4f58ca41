package com.obletia.doctor.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Where the app keeps its files (chat media, captured photos): a root folder in the app's external files (or
 * internal files when there is none) with image/ and voice/ below it, per chat user once init(userId) was called;
 * and content URIs for handing files to other apps.
 */
public class ChatFileManager {
    /**
     * There is one instance per process, created on first use under the class lock.
     */
    private static ChatFileManager instance;
    /**
     * null until initRootDir runs, so initRootDir must come before getVoiceDir.
     */
    private File rootDir;
    private String userId = "";

    private ChatFileManager() {
    }

    public static synchronized ChatFileManager getInstance() {
        if (instance == null) {
            instance = new ChatFileManager();
        }
        return instance;
    }

    public void init(String userId) {
        // A null user is stored as "", which puts voice files straight in voice/ rather than in a
        // per-user folder.
        this.userId = userId == null ? "" : userId;
    }

    public File initRootDir(Context context) {
        // This is null when shared storage is unavailable; internal files are used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        rootDir = new File(base, "doctor");
        // mkdirs also returns false when the folder already exists, so its result is not checked.
        new File(rootDir, "image").mkdirs();
        new File(rootDir, "voice").mkdirs();
        return rootDir;
    }

    public File getVoiceDir() {
        // A per-user folder is created on demand, e.g. voice/<userId>.
        File dir = new File(rootDir, userId.isEmpty() ? "voice" : "voice/" + userId);
        dir.mkdirs();
        return dir;
    }

    public static Uri getUriForFile(Context context, File file) {
        try {
            // The authority must match a provider declared as the package name plus
            // ".fileprovider".
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // no FileProvider declared for this authority: a file URI
            return Uri.fromFile(file);
        }
    }
}
