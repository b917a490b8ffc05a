package com.zenbefen.android.app.dongyang;

import android.app.Activity;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.UserProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.backend.BackendServer;

/**
 * The README's start: the backend stand-in on its data folder (-Ddata=DIR, the shipped stubs/backend-data by
 * default), then the app as Android starts it, from the launcher, followed screen by screen. A first-time user
 * agrees on the protocol screen. Each launch ends on the main screen or on a dialog that stops the app; with
 * -Dlaunches=N, after the main screen the app's activities close and the launcher starts it again, in the same install.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(new File(System.getProperty("data", "stubs/backend-data")), 18080);
        try {
            AppRunner runner = new AppRunner().printScreens(new File("target/screens"));
            for (int launch = Integer.getInteger("launches", 1); launch > 0; launch--) {
                while (runner.top() != null) {
                    runner.top().finish();
                    runner.step();
                }
                runner.launch();
                runner.runFor(60_000, () -> {
                    Activity top = runner.top();
                    if (top instanceof UserProtocolActivity) {
                        AppRunner.tap(top, top.getString(R.string.protocol_agree));
                    }
                    return top == null || top instanceof BottomNavigationActivity || AppRunner.dialog() != null;
                });
                runner.runFor(2_000, null);
                if (!(runner.top() instanceof BottomNavigationActivity) || AppRunner.dialog() != null) {
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }
}
