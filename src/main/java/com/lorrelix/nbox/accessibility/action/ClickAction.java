/*
 * Click target described by view id, text and index, filled in through setters after construction.
 * It keeps the base timeout of 0 and the base toString, so none of these fields are printed.
 */
package com.lorrelix.nbox.accessibility.action;

public class ClickAction extends AccessibilityAction {

    @Override
    public int getType() {
        return TYPE_CLICK;
    }

    private String viewId;
    private String text;
    /**
     * Starts at 0, while viewId and text start as null.
     */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public String getViewId() {
        return viewId;
    }

}
