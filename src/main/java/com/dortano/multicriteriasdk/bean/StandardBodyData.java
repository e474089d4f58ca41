package com.dortano.multicriteriasdk.bean;

import com.dortano.multicriteriasdk.utils.JsonInterface;

/**
 * Standard body values from the body-data service, and the query that asks for them: HttpUtils.getStandardBodyData
 * puts toString() after the "?". No caller sets or reads a value yet, so it holds none and its query is empty.
 */
public class StandardBodyData implements JsonInterface {
    /**
     * Overriding toString is what makes this text the query; the default would put the class name
     * and a hash after the "?".
     */
    @Override
    public String toString() {
        return "";
    }
}
