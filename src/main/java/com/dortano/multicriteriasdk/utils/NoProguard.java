package com.dortano.multicriteriasdk.utils;

/** Marks SDK types whose names must survive shrinking (listeners the app implements). */
public interface NoProguard {
}
