package com.dortano.multicriteriasdk.utils;

/** Marks the SDK classes that are serialised to JSON. */
public interface JsonInterface {
}
