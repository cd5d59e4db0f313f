/*
 * Describes an event to wait for by package, class name and event type, with a timeout that
 * replaces the base default of 0. All fields are set through setters. toString extends the base
 * text, which already includes getTimeout, with the other three fields.
 */
package com.lorrelix.nbox.accessibility.action;

public class ListenEventAction extends AccessibilityAction {

    @Override
    public int getType() {
        return TYPE_LISTEN_EVENT;
    }

    private String packageName;
    private String className;
    private int eventType;
    /**
     * Stays 0 until setTimeout is called, and getTimeout reports it in place of the base value.
     */
    private int timeout;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        // A package or class that was never set prints as "null" through string concatenation.
        return super.toString() + " class: " + getClassName() + " package: " + getPackageName() +
                " eventType: " + getEventType();
    }
}
