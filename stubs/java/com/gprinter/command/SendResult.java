// Stand-in for the Gprinter label-printer SDK's send result (vendor jar, not served): the status a print job's
// send ends with, as the dortano SDK's printer plug-in (msg.printer) reads it, and its text for the log. Callers
// carry a status as its ordinal, so the order stays.
package com.gprinter.command;

public class SendResult {
    public enum Status {
        SUCCESS, FAILED
    }

    public static String describe(Status status) {
        return status == Status.SUCCESS ? "sent" : "send failed";
    }
}
