/*
 * Base class for the SDK tests. Each test gets its own MobileService on a loopback port, whose URL
 * reaches the SDK through the emesdk.baseUrl system property. The property is cleared afterwards
 * so that no test reaches another test's server. unityMessages and await are static so that test
 * classes outside this hierarchy can use them. await is what lets callbacks run: it idles the main
 * looper between checks.
 */
package com.norveria.emesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobileservice.MobileService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs each test against a new mobile-service stand-in, as device "device-1", and records what the
 * SDK calls back and what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected MobileService service;
    protected final Recorder recorder = new Recorder();

    @Before
    public void startStandIn() throws IOException {
        // Port 0 lets the system pick a free port, so tests don't clash, and baseUrl then reports
        // the port that was chosen.
        service = MobileService.start(0);
        System.setProperty("emesdk.baseUrl", service.baseUrl());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UnityPlayer.currentActivity = null;
    }

    @After
    public void stopStandIn() {
        service.stop();
        System.clearProperty("emesdk.baseUrl");
    }

    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Lets the requests' results reach the main looper until done, for five seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before any sleep, so a condition that is already true returns
        // at once without idling. After 5000 ms the test fails.
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            // Runs whatever the background requests have posted to the main looper. Without this,
            // that work would not run while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void awaitCalls(int count) throws InterruptedException {
        // Uses >= rather than == so that a count already passed does not wait until the timeout.
        await(() -> recorder.calls.size() >= count);
    }

    /**
     * Implements both callback interfaces so that one object can go to setAppKey and to the
     * account calls. Each callback appends its name to calls, plus the error code for a fail.
     */
    public static class Recorder implements EMESDKDelegate, ICallbackAccount {
        public final List<String> calls = new ArrayList<String>();
        /**
         * Holds the list from the latest external-account callback. It is replaced each time, not
         * added to.
         */
        public ArrayList externalAccounts;

        public void onListApps(ArrayList<Object> apps) { calls.add("onListApps " + apps); }
        public void onListAppsFail(int error) { calls.add("onListAppsFail " + error); }
        public void onStartSession() { calls.add("onStartSession"); }
        public void onStartSessionFail(int error) { calls.add("onStartSessionFail " + error); }
        public void onRegisterProduct() { calls.add("onRegisterProduct"); }
        public void onRegisterProductFail(int error) { calls.add("onRegisterProductFail " + error); }
        public void onResetDevice() { calls.add("onResetDevice"); }
        public void onResetDeviceFail(int error) { calls.add("onResetDeviceFail " + error); }
        public void onFireEvent() { calls.add("onFireEvent"); }
        /**
         * Only the error code is recorded; contents, others and retryCount are left out.
         */
        public void onFireEventFail(int error, String contents, String others, int retryCount) { calls.add("onFireEventFail " + error); }
        public void onSignIn() { calls.add("onSignIn"); }
        public void onDeviceLogin() { calls.add("onDeviceLogin"); }
        public void onExternAuth() { calls.add("onExternAuth"); }
        public void onSignInFail(int error) { calls.add("onSignInFail " + error); }
        public void onDeviceLoginFail(int error) { calls.add("onDeviceLoginFail " + error); }
        public void onExternAuthFail(int error) { calls.add("onExternAuthFail " + error); }

        public void onExtAuthInfo(ArrayList accounts, boolean success) { externalAccount("onExtAuthInfo", accounts, success); }
        public void onRegExtAcct(ArrayList accounts, boolean success) { externalAccount("onRegExtAcct", accounts, success); }
        public void onUnregExtAcct(ArrayList accounts, boolean success) { externalAccount("onUnregExtAcct", accounts, success); }
        public void onChained(boolean success) { calls.add("onChained " + success); }

        private void externalAccount(String callback, ArrayList accounts, boolean success) {
            externalAccounts = accounts;
            calls.add(callback + " " + success);
        }
    }
}
