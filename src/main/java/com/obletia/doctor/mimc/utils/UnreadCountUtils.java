package com.obletia.doctor.mimc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletia.doctor.base.KYunHealthApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread chat messages per peer account (MIMC), kept as decimal strings in the app's preferences so the badges
 * survive a restart: a message that arrives outside its open chat adds one, opening the chat clears it.
 */
public class UnreadCountUtils {
    private static final String PREFS = "mimc_unread";
    private static final Map<String, String> UNREAD = new HashMap<>();
    private static boolean loaded;

    /** Every account with its unread count. */
    public static synchronized Map<String, String> getUnreadMap() {
        load();
        return new HashMap<>(UNREAD);
    }

    /** The unread count of one account, "0" when none. */
    public static synchronized String getUnreadNum(String account) {
        load();
        String n = account == null ? null : UNREAD.get(account);
        return n == null ? "0" : n;
    }

    /**
     * @param read  the chat with this account was read: its count goes to 0
     * @param add   one more message from this account arrived unread
     */
    public static synchronized void updateUnreadNum(String account, boolean read, boolean add) {
        if (account == null) {
            return;
        }
        load();
        int n = Integer.parseInt(getUnreadNum(account));
        if (read) {
            n = 0;
        }
        if (add) {
            n++;
        }
        if (n == 0) {
            UNREAD.remove(account);
        } else {
            UNREAD.put(account, String.valueOf(n));
        }
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(account, String.valueOf(n)).apply();
        }
    }

    /** Drops every count (a new login). */
    public static synchronized void clear() {
        UNREAD.clear();
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    private static void load() {
        if (loaded) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        loaded = true;
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            if (e.getValue() instanceof String && !"0".equals(e.getValue())) {
                UNREAD.put(e.getKey(), (String) e.getValue());
            }
        }
    }

    private static SharedPreferences prefs() {
        Context app = KYunHealthApplication.getInstance();
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
