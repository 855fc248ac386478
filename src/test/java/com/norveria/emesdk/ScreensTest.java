/*
 * Drives the SDK's activities as a user would. The SDK starts a screen, openStarted takes that
 * intent from the Robolectric application and builds the activity, and click finds a button by its
 * text anywhere in the view tree and presses it. Each test follows one path from the gateway or
 * the account setting screen until the activity finishes, and checks the toast, alert or text
 * shown on the way. Results arrive asynchronously, so checks wait with await.
 */
package com.norveria.emesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends StandInTest {

    @Before
    public void setAppKey() {
        EMESDK.setAppKey("app-1", recorder, null, RuntimeEnvironment.getApplication());
    }

    /** Opens the screen that the SDK last started, as Android would. */
    private static <T extends Activity> T openStarted(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test if the SDK started some other screen. getNextStartedActivity also removes
        // the intent, so the next call sees the screen started after it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(View view, String text) {
        // Presses every matching button in the tree, not only the first, and the recursion reaches
        // buttons in any nested layout.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void click(Activity screen, String text) {
        click(screen.getWindow().getDecorView(), text);
    }

    private static void submit(ActSignIn screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        click(screen, "OK");
    }

    private static String alertTitle() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null until an alert has been shown, which lets await poll for the first one.
        return alert == null ? null : shadowOf(alert).getTitle().toString();
    }

    @Test
    public void refusedStartSessionOpensTheGatewayWhereGuestPlays() throws Exception {
        ReqStartSession.request();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActGateway gateway = openStarted(ActGateway.class);

        System.setProperty("emesdk.baseUrl", service.baseUrl().replace("/api", ""));
        click(gateway, "Guest");
        await(() -> alertTitle() != null);
        assertEquals("Error", alertTitle());
        assertFalse(gateway.isFinishing());

        System.setProperty("emesdk.baseUrl", service.baseUrl());
        click(gateway, "Guest");
        await(gateway::isFinishing);
        assertEquals("Welcome, Guest1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpAndSignInWorkThroughTheirScreens() throws Exception {
        EMESDK.showGateway();
        click(openStarted(ActGateway.class), "Sign Up");
        ActSignUp signUp = openStarted(ActSignUp.class);
        submit(signUp, "ann@example.com", "secret");
        await(signUp::isFinishing);
        assertEquals("Welcome, ann", ShadowToast.getTextOfLatestToast());

        EMESDK.showGateway();
        click(openStarted(ActGateway.class), "Sign In");
        ActSignIn signIn = openStarted(ActSignIn.class);
        submit(signIn, "ann@example.com", "wrong");
        await(() -> alertTitle() != null);
        // A wrong password leaves the same activity open for another try, which the next submit
        // makes.
        assertFalse(signIn.isFinishing());

        submit(signIn, "ann@example.com", "secret");
        await(signIn::isFinishing);
    }

    @Test
    public void accountSettingShowsALinkedFacebookEmailUnlinksItAndContinues() throws Exception {
        EMESDK.tryDeviceLogin(recorder);
        awaitCalls(1);
        // Expected to open the account setting screen. Its Facebook row reads Not connected once
        // its asynchronous load ends.
        EMESDK.startSession(true);
        ActAccountSetting setting = openStarted(ActAccountSetting.class);
        TextView facebook = setting.findViewById(R.id.tvFacebook);
        await(() -> "Not connected".equals(facebook.getText().toString()));

        setting.registerExternalAuth("ann@example.com", "Ann", "Lee", "fb-42");
        await(() -> "ann@example.com".equals(facebook.getText().toString()));
        // With an account linked, the continue button's text changes from the guest text that is
        // clicked below.
        assertEquals("Let's Play!", ((Button) setting.findViewById(R.id.bContinue)).getText().toString());

        // Pressed while an account is linked, the Facebook button unlinks it.
        setting.findViewById(R.id.ibFacebook).performClick();
        await(() -> "Not connected".equals(facebook.getText().toString()));

        click(setting, "Continue as Guest");
        awaitCalls(2);
        assertEquals("onStartSession", recorder.calls.get(1));
        assertTrue(setting.isFinishing());
    }
}
