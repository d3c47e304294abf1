package com.evrevio.MalaysiaTripPlanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: the stub service, then the manifest's launcher activity under Robolectric, and
 * prints what the home screen shows. Kept out of the plain test run; run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = launcher.getComponent().getClassName();
        Activity home = TestSupport.start(Class.forName(name).asSubclass(Activity.class), launcher);
        System.out.println("Launched " + name + ". The home screen shows:");
        System.out.println(TestSupport.screenText(home));
    }
}
