/*
 * Base for accessibility actions. Each subclass returns one of the integer constants below from
 * getType. That value also serves as the index into TYPE_NAMES, which getTypeName and toString
 * use.
 */
package com.lorrelix.nbox.accessibility.action;

public abstract class AccessibilityAction {

    public static final int TYPE_VERSION = 0;
    public static final int TYPE_NULL = 1;
    public static final int TYPE_START_ACTIVITY = 2;
    public static final int TYPE_START_APP = 3;
    public static final int TYPE_LISTEN_EVENT = 4;
    public static final int TYPE_CLICK = 5;
    public static final int TYPE_KEY_BACK = 6;
    public static final int TYPE_KEY_HOME = 7;
    public static final int TYPE_SCROLL_CLICK = 8;

    public abstract int getType();

    /**
     * Position i holds the name of the constant whose value is i, so any new constant needs its
     * name at that index.
     */
    private static final String[] TYPE_NAMES = {
            "TYPE_VERSION",
            "TYPE_NULL",
            "TYPE_START_ACTIVITY",
            "TYPE_START_APP",
            "TYPE_LISTEN_EVENT",
            "TYPE_CLICK",
            "TYPE_KEY_BACK",
            "TYPE_KEY_HOME",
            "TYPE_SCROLL_CLICK"
    };

    public String getTypeName() {
        // getType must return 0 to 8. For example, TYPE_CLICK (5) gives "TYPE_CLICK", and any
        // other value throws ArrayIndexOutOfBoundsException.
        return TYPE_NAMES[getType()];
    }

    /**
     * Defaults to 0; ListenEventAction overrides it with its own field.
     */
    public int getTimeout() {
        return 0;
    }

    @Override
    public String toString() {
        return "Type: " + getTypeName() + " timeout: " + getTimeout();
    }

}
