package com.obletia.doctor.entity;

/**
 * The TCM constitution (体质) test of a member: the page to show.
 */
public class TizhiTest {
    private String url;

    public String getUrl() {
        return url;
    }

}
