/*
 * Stand-in for the com.xw.banner page title, which no registry serves. Only what the app calls.
 */
package com.xw.banner;

public class TitleData {

    private final String title;
    private final int type;
    private final String tag;

    public TitleData(String title) {
        this(title, 0, null);
    }

    /**
     * @param type 1 for an ad page, 0 otherwise
     * @param tag  short label shown before the title, or null
     */
    public TitleData(String title, int type, String tag) {
        this.title = title;
        this.type = type;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }
}
