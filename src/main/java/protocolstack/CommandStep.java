package protocolstack;

/**
 * One step of a protocol stack built by ProtocolStacks: the workflow state to run and the command bytes it writes
 * (null when the step only waits, reads or connects).
 */
public class CommandStep {

    private final WorkflowState state;
    private byte[] command;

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
    }
}
