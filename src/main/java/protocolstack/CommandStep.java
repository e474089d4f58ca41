package protocolstack;

import com.calrovia.ble.bean.kchiing.ReminderCodec;

import java.util.List;

/**
 * One step of a protocol stack built by ProtocolStacks: the workflow state to run and the command bytes it writes
 * (null when the step only waits, reads or connects).
 */
public class CommandStep {

    private final WorkflowState state;
    private byte[] command;
    private List<byte[]> chunks;

    /** The most one GATT write carries (the default MTU's payload). */
    public static final int CHUNK_SIZE = 20;

    public CommandStep(WorkflowState state, byte[] command) {
        this.state = state;
        this.command = command;
    }

    public WorkflowState getWorkflowState() {
        return state;
    }

    public byte[] getCommand() {
        return command;
    }

    public void setPayload(byte[] command) {
        this.command = command;
        // Drops the pieces of the old payload, so the next getChunks splits the new command
        // instead of handing out stale bytes.
        this.chunks = null;
    }

    /**
     * The command cut into CHUNK_SIZE-byte pieces, for a step whose payload takes several writes: the list is the
     * step's own, so a worker takes the pieces off it one write after the other (null when there is no command).
     */
    public List<byte[]> getChunks() {
        // The split happens once and is cached. Later calls return the same list, so pieces a
        // worker has already taken stay taken until setPayload.
        if (chunks == null && command != null) {
            chunks = ReminderCodec.splitBytes(command, CHUNK_SIZE);
        }
        return chunks;
    }
}
