package com.fennolor.base;

/** Parses the whole packets waiting in ReceiveBuffer. */
public interface DataParser {
    /**
     * Declares Exception, so callers must handle any parse failure.
     */
    void parseData() throws Exception;
}
