/*
 * Checks that startup sends the start and init events to the server and logs a "1: " line first,
 * and that after a login the float button can be pressed.
 */
package com.s.demo.sycq;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitTest extends DemoHarness {

    @Test
    public void initReportsReadyAndTheInitAndStartEvents() throws Exception {
        waitForServer("\"action\":\"start\"");
        waitForServer("/s/event {\"action\":\"init\"");
        assertTrue(log().startsWith("1: "));
    }

    @Test
    public void loginWithAnAccountEndsVerifiedWithTheFloatButton() throws Exception {
        login(account(true));
        press("浮");
    }
}
