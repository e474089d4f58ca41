/*
 * Holds a sequence number, a label, a creation Date and a state as a plain mutable bean; values
 * are stored unchanged.
 */
package device.data;

import java.util.Date;

public class SequenceRecord {
    private int sequence;
    private String label;
    private Date createdAt;
    /**
     * Set explicitly to zero, the same as the int default, so a fresh record reports state 0.
     */
    private int state = 0;
    public int getSequence() {
        return sequence;
    }
    public String getLabel() {
        return label;
    }
    public Date getCreatedAt() {
        return createdAt;
    }
    public int getState() {
        return state;
    }
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
    public void setState(int state) {
        this.state = state;
    }
}
