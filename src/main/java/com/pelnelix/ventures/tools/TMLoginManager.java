/*
 * A process-wide list of login listeners. Code that signs a user in or out calls notifyLogin or
 * notifyLogout, and each registered listener receives the callback synchronously, in registration
 * order.
 */
package com.pelnelix.ventures.tools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录状态变化的通知: 登录或退出后调用 notifyLogin / notifyLogout, 告诉每个已注册的监听者。
 */
public class TMLoginManager {
    /**
     * CopyOnWriteArrayList iterates over a snapshot. A listener can therefore unregister itself
     * inside onLogin or onLogout without causing a ConcurrentModificationException, and the
     * removal only takes effect from the next notification.
     */
    private static final List<OnLoginListener> sListeners = new CopyOnWriteArrayList<>();

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    /** 同一个监听者只注册一次 */
    public static void registerLoginChangeListener(OnLoginListener listener) {
        // A null listener is ignored, and contains uses equals, so registering an equal listener
        // twice leaves a single entry.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        sListeners.remove(listener);
    }

    public static void notifyLogin() {
        for (OnLoginListener listener : sListeners) {
            listener.onLogin();
        }
    }

    public static void notifyLogout() {
        for (OnLoginListener listener : sListeners) {
            listener.onLogout();
        }
    }
}
