/*
 * App launch action holding a package name and URI, both null until set. It keeps the base
 * toString, so neither field is printed.
 */
package com.lorrelix.nbox.accessibility.action;

public class StartAppAction extends AccessibilityAction{

    @Override
    public int getType() {
        return TYPE_START_APP;
    }

    private String uri;
    private String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUri() {
        return uri;
    }

}
