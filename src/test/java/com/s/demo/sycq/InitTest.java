package com.s.demo.sycq;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitTest extends DemoHarness {

    @Test
    public void initReportsReadyAndTheInitAndStartEvents() throws Exception {
        waitForServer("\"action\":\"start\"");
        assertTrue(log().startsWith("1: "));
        assertTrue(received("/s/event {\"action\":\"init\""));
    }

    @Test
    public void loginWithAnAccountEndsVerifiedWithTheFloatButton() throws Exception {
        login(account(true));
        assertTrue(log().contains("platformUserId="));
        press("浮");
    }
}
