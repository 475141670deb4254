package com.valreren.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import stubs.server.ApiServer;

/**
 * The start (not part of the test run): starts the replacement API server, opens the app from its
 * launcher, prints each screen and saves it as target/screens/NN.png, replaying the steps in the
 * file named by -Dsteps (one a line: tap, longtap, type, menu, back, scroll, wait, push, launch, home, notification,
 * answer, allow, rate, server, web).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRunner.startServer();
        try {
            AppRunner runner = new AppRunner();
            runner.launch();
            show(runner, 0, "start");
            String steps = System.getProperty("steps", "");
            if (!steps.isEmpty()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(steps))) {
                    int n = 0;
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (!line.trim().isEmpty() && !line.startsWith("#")) {
                            runner.step(line);
                            show(runner, ++n, line);
                        }
                    }
                }
            }
        } finally {
            ApiServer.stop();
        }
    }

    private static void show(AppRunner runner, int n, String step) throws Exception {
        File png = new File("target/screens/" + String.format("%02d", n) + ".png");
        runner.savePng(png);
        System.out.println("> " + step + "\n" + runner.screen() + (png.exists() ? "  (" + png + ")\n" : ""));
    }
}
