package ble.action;

import java.util.Stack;

/**
 * The cap is enforced only in add(). Stack.push() goes through addElement and is not trimmed.
 */
public class ActionHistoryStack extends Stack {
    private int maxSize = 30;

    // Once the history is full, the oldest entry is dropped before adding.
    @Override
    public synchronized boolean add(Object item) {
        int size = size();
        int max = this.maxSize;
        if (size >= max) {
            // With 30 entries, size - max = 0 removes index 0, the bottom of the stack.
            remove(size - max);
        }
        return super.add(item);
    }
}
