package com.callerix.cloudclassroom_gxy;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app: launches the manifest's launcher activity against the platform server's
 * stand-in, runs the steps of the system property "steps" (separated by ';'), prints the screen
 * after each and writes target/screen.png. Left out of the default test run; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        ScreenDriver.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ScreenDriver driver = new ScreenDriver();
        driver.launch(launch);
        System.out.println(driver.screen());
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().length() > 0) {
                System.out.println(">> " + step.trim());
                driver.step(step);
                System.out.println(driver.screen());
            }
        }
        File png = new File("target/screen.png");
        driver.screenshot(png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
