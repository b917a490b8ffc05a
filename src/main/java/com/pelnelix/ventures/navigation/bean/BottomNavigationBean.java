/*
 * Carries one tab's settings between components as a Parcelable. writeToParcel writes the seven
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Values are read only through the getters.
 */
package com.pelnelix.ventures.navigation.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of the config's "content": a native page (androidSrc is a Fragment class name) or a web
 * page (wwwFolderAndroid + androidSrc), with or without a title bar. androidParam is a JSON string
 * or "".
 */
public class BottomNavigationBean implements Parcelable {
    private String key;
    private String title;
    private boolean nativeX;
    private boolean needTitleBar;
    private String androidSrc;
    private String androidParam;
    private String wwwFolderAndroid;

    /**
     * Reads must follow writeToParcel's order exactly, because a Parcel has no field names;
     * putting two reads in the wrong order would swap their values.
     */
    protected BottomNavigationBean(Parcel in) {
        key = in.readString();
        title = in.readString();
        // A boolean travels as one byte, and any non-zero byte reads as true.
        nativeX = in.readByte() != 0;
        needTitleBar = in.readByte() != 0;
        androidSrc = in.readString();
        androidParam = in.readString();
        wwwFolderAndroid = in.readString();
    }

    /**
     * The Android framework looks up this static field by name to rebuild beans and arrays of
     * beans from a Parcel.
     */
    public static final Creator<BottomNavigationBean> CREATOR = new Creator<BottomNavigationBean>() {
        @Override
        public BottomNavigationBean createFromParcel(Parcel in) {
            return new BottomNavigationBean(in);
        }

        @Override
        public BottomNavigationBean[] newArray(int size) {
            return new BottomNavigationBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        // Writes 1 for true and 0 for false, which the constructor decodes with != 0.
        dest.writeByte((byte) (nativeX ? 1 : 0));
        dest.writeByte((byte) (needTitleBar ? 1 : 0));
        dest.writeString(androidSrc);
        dest.writeString(androidParam);
        dest.writeString(wwwFolderAndroid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNativeX() {
        return nativeX;
    }

    public boolean isNeedTitleBar() {
        return needTitleBar;
    }

    public String getAndroidSrc() {
        return androidSrc;
    }

    public String getAndroidParam() {
        return androidParam;
    }

    public String getWwwFolderAndroid() {
        return wwwFolderAndroid;
    }
}
