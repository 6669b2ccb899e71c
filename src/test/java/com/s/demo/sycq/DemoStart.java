/*
 * Runs the demo once and prints what it shows. It starts StandInServer, builds MainActivity, then
 * lets two seconds of real time pass in 100 ms steps, idling the main looper after each step so
 * that startup requests and their callbacks finish. It then prints the buttons, the log text and
 * the server's recorded requests, and stops the server.
 */
package com.s.demo.sycq;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.StandInServer;

/** The start: the stand-in server, then the demo's MainActivity; prints its buttons and its log. */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("== MainActivity buttons:");
        // Buttons are read from the log view's parent, so only buttons that are direct children of
        // that parent are printed.
        print((ViewGroup) activity.logText.getParent());
        System.out.println("== log:\n" + activity.logText.getText());
        System.out.println("== stand-in server received:\n" + StandInServer.calls);
        StandInServer.stop();
    }

    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                System.out.println("[" + ((Button) child).getText() + "]");
            }
        }
    }
}
