package com.pelnelix.ventures.share.event;

/**
 * Posted on EventBus by a page to hide or show the bottom tab bar of the main screen.
 */
public class TablayoutEvent {
    private boolean hide;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
