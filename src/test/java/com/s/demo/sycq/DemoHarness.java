/*
 * Base class for the demo's Robolectric tests. Before each test it starts StandInServer, clears
 * the server's recorded requests and flags and the SDK's static login and user state, then builds
 * and resumes MainActivity. Tests click views found by their text or by their resource-id name,
 * follow started activities with next, and wait on the log view or the server's request list with
 * waitFor. waitFor both sleeps and advances the main looper, so results from worker threads and
 * the UI work they post both land. fresh and account create accounts directly through ApiClient,
 * and login chains screen, submit, next and pickFirst.
 */
package com.s.demo.sycq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.controller.AccountHolder;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.StandInServer;

/** Starts the stand-in server and the demo app, and drives its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoHarness {
    protected ActivityController<MainActivity> app;
    protected MainActivity main;

    @Before
    public void startApp() {
        StandInServer.start();
        // Clearing the recorded calls keeps an earlier test's requests from satisfying got or
        // waitForServer.
        StandInServer.calls.clear();
        StandInServer.paid = false;
        StandInServer.issuedAgo = 0;
        // These static SDK fields outlive a single test, so they are reset before the activity is
        // built.
        ValnonorSDKAppService.userInfo = null;
        ValnonorSDKAppService.nrzStatus = 0;
        AccountHolder.active = false;
        // setup() runs create, start and resume, so main can be clicked as soon as a test begins.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
    }

    /** Waits (real and looper time) until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked once before any sleep, so one that already holds returns at
        // once.
        boolean met = condition.call();
        // Runs at most 200 rounds of a 20 ms sleep plus 100 ms of looper time, which is about 4 s
        // of real time and 20 s of looper clock before the assertion fails.
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(20);
            // The sleep gives other threads and the server time to answer, and idling the main
            // looper then runs the UI callbacks they posted.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            met = condition.call();
        }
        assertTrue("timed out", met);
    }

    protected void waitForLog(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return log().contains(text);
            }
        });
    }

    protected void waitForServer(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return received(text);
            }
        });
    }

    protected String log() {
        return main.logText.getText().toString();
    }

    protected boolean received(String text) {
        return got(text);
    }

    /** Whether one request the server got holds all the parts. */
    protected boolean got(String... parts) {
        // Holds the list's lock while iterating, so additions made under the same lock cannot
        // interleave with the walk.
        synchronized (StandInServer.calls) {
            for (String call : StandInServer.calls) {
                boolean all = true;
                for (String part : parts) {
                    // Every part must appear in the same recorded request, and parts spread over
                    // two requests do not count. For example, got("/v/role", "\"roleid\"") needs
                    // both strings in one entry.
                    all &= call.contains(part);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(final Activity from) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is handed to one caller only.
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        // Loads the class named by the intent's component and builds the activity with that same
        // intent, so its extras reach onCreate. setup() then brings it to resumed.
        Class<T> type = (Class<T>) Class.forName(intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    protected <T extends View> T view(Activity activity, String id) {
        // Resolves the id from its name at run time through MResource, then searches the
        // activity's view tree.
        return activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    protected String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Clicks MainActivity's view that shows the text. */
    protected void press(String text) {
        press(main.getWindow().getDecorView(), text);
    }

    /** Clicks the view that shows the text. */
    protected void press(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        view.performClick();
    }

    private View find(View view, String text) {
        // contentEquals compares against the shown CharSequence by its characters. The search is
        // depth-first, and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new account on the channel server, not yet real-name checked. */
    protected String[] fresh() {
        // Registers on the calling test thread with an empty JSON body, then takes the username
        // and password from the result.
        ResultCode reg = ApiClient.getInstance(main).register("{}");
        return new String[] {reg.username, reg.password};
    }

    /** A new account on the channel server, real-name checked as an adult or a minor. */
    protected String[] account(boolean adult) throws Exception {
        String[] account = fresh();
        // Sends the real-name form for the new account. The adult flag picks one of two fixed id
        // numbers, the first for adults and the second for minors.
        ApiClient.getInstance(main).submitRealName("{\"i\":\"" + account[0] + "\",\"r\":\"张三\",\"id\":\""
                + (adult ? "110101199001011234" : "110101201501011234") + "\",\"g\":\"1001\"}");
        return account;
    }

    /** 登录 → the login screen. */
    protected Activity screen() throws Exception {
        press("登录");
        return next(main);
    }

    /** Types the account and password and presses the login button. */
    protected void submit(Activity login, String... account) {
        ((TextView) view(login, "et_username")).setText(account[0]);
        ((TextView) view(login, "et_pwd")).setText(account[1]);
        view(login, "btn_login").performClick();
    }

    /** 登录 → the login screen → account and password → the alt-account list → the first alt account. */
    protected Activity login(String[] account) throws Exception {
        Activity login = screen();
        submit(login, account);
        Activity trumpets = next(login);
        pickFirst(trumpets);
        // Login counts as finished once the log holds a line beginning "3: ". The login activity
        // is returned so tests can read the services it started.
        waitForLog("3: ");
        return login;
    }

    protected void pickFirst(Activity trumpets) {
        // The alt-account list is the first child of the screen's content view, and clicking
        // position 0 with a null view picks the first entry.
        ListView list = (ListView) ((ViewGroup) trumpets.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
    }
}
