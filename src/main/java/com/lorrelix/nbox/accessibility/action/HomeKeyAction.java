/*
 * Home-key action with no fields; getType returns TYPE_KEY_HOME (7).
 */
package com.lorrelix.nbox.accessibility.action;

public class HomeKeyAction extends AccessibilityAction {

    @Override
    public int getType() {
        return TYPE_KEY_HOME;
    }

}
