/*
 * Locks one int on each call; a get followed by a set isn't atomic.
 */
package device.data;

public class ThreadSafeInt {
    private int value;

    public synchronized int getValue() {
        return value;
    }

    public synchronized void setValue(int value) {
        this.value = value;
    }
}
