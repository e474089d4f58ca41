/*
 * One risk-level entry to display: a title, a content text and a background Drawable, all set in
 * the constructor and changeable through setters. The Drawable is held by reference, so one
 * instance passed to several entries is the same object in each.
 */
package com.obletia.doctor.entity;

import android.graphics.drawable.Drawable;

public class RiskLevelEntity {
    private String title;
    private Drawable bgDrawable;
    private String content;

    public RiskLevelEntity(String title, Drawable bgDrawable, String content) {
        this.title = title;
        this.bgDrawable = bgDrawable;
        this.content = content;
    }

    public Drawable getBgDrawable() {
        return bgDrawable;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
