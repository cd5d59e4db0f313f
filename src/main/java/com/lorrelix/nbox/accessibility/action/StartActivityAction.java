/*
 * Activity launch action holding an activity name and a URI, both null until their setters run.
 * toString appends them to the base type and timeout text.
 */
package com.lorrelix.nbox.accessibility.action;

public class StartActivityAction extends AccessibilityAction {

    @Override
    public int getType() {
        return TYPE_START_ACTIVITY;
    }

    private String activity;
    private String uri;

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getActivity() {
        return activity;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return super.toString() + " activity: " + getActivity() + " uri: " + getUri();
    }

}
