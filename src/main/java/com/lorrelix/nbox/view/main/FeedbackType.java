/*
 * Selects the subject and body wording used by ShareChooser.sendFeedback.
 */
package com.lorrelix.nbox.view.main;

public enum FeedbackType {
    NORMAL,LAB,AR
}
