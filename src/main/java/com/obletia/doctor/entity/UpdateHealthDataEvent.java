/*
 * Event object tagged with one TypeEnum kind, optionally carrying a data object and a boolean
 * result.
 */
package com.obletia.doctor.entity;

public class UpdateHealthDataEvent {
    private Object data;
    private boolean result;
    private TypeEnum tag;

    /**
     * Eleven kinds. The tag alone decides which kind an event reports, since nothing here checks
     * data against it.
     */
    public enum TypeEnum {
        TYPE_UPDATE_USERINFO,
        TYPE_TEMPERATURE,
        TYPE_WEIGHT,
        TYPE_URICACID,
        TYPE_BLOODPRESS,
        TYPE_BLOODSUGAR,
        TYPE_BLOODLIPID,
        TYPE_BLOODOXYGEN,
        TYPE_ECG,
        TYPE_WAISTLINE,
        TYPE_BLOODRED
    }

    /**
     * Short form: data stays null and result false, and with no setters these stay fixed for the
     * object's life.
     */
    public UpdateHealthDataEvent(TypeEnum tag) {
        this.tag = tag;
    }

    public Object getData() {
        return this.data;
    }

    public TypeEnum getTag() {
        return this.tag;
    }

    public boolean isResult() {
        return this.result;
    }

    @Override
    public String toString() {
        return "ConversationEvent{tag='" + this.tag + "', data=" + this.data + ", result=" + this.result + '}';
    }

    public UpdateHealthDataEvent(TypeEnum tag, Object data, boolean result) {
        this.tag = tag;
        this.data = data;
        this.result = result;
    }
}
