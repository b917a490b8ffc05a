/*
 * Holds the full names of the app's custom permissions as string constants, each formed from the
 * app package, then ".permission.", then the constant's own name.
 */
package com.zenbefen.android.app.dongyang;

public final class Manifest {
   
    /**
     * As static final String literals, these values are inlined by the compiler into any class
     * that reads them.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenbefen.android.app.dongyang.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.zenbefen.android.app.dongyang.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zenbefen.android.app.dongyang.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.zenbefen.android.app.dongyang.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.zenbefen.android.app.dongyang.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.zenbefen.android.app.dongyang.permission.PUSH_WRITE_PROVIDER";
    }
}
