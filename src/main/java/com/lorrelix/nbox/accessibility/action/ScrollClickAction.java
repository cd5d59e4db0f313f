/*
 * Click action reporting TYPE_SCROLL_CLICK that also carries a ListenEventAction, which stays null
 * until setListenAction runs, alongside the inherited click fields.
 */
package com.lorrelix.nbox.accessibility.action;

public class ScrollClickAction extends ClickAction {

    @Override
    public int getType() {
        return TYPE_SCROLL_CLICK;
    }

    private ListenEventAction listenAction;

    public void setListenAction(ListenEventAction listenAction) {
        this.listenAction = listenAction;
    }

    public ListenEventAction getListenAction() {
        return listenAction;
    }

}
