package com.c4m.battleplans;

import static com.norveria.emesdk.StandInTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        // Cleared so that each test starts with no Unity activity running. setupActivity of
        // UnityPlayerActivity sets it again.
        UnityPlayer.currentActivity = null;
        MainActivity.gameObjectName = "Push";
        MainActivity.zeroPushAppToken = "app-token";
        MainActivity.senderID = "sender-1";
    }

    private static void push(String alert, String info) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", alert).putExtra("info", info));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationTokenReachesUnity() {
        Activity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        MainActivity.pushRegistration(game);

        List<String> messages = unityMessages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).matches("Push\\.OnRegistered\\([0-9a-f-]{36}\\)"));
    }

    @Test
    public void noSenderIdMakesNoRegistration() {
        MainActivity.senderID = null;
        MainActivity.pushRegistration(Robolectric.setupActivity(UnityPlayerActivity.class));

        assertTrue(unityMessages().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ZeroPush").isEmpty());
    }

    @Test
    public void pushWhileUnityIsAwayComesBackAtTheNextRegistrationOnly() {
        push("Your base is under attack", "{\"battle\":7}");
        assertTrue(unityMessages().isEmpty());

        MainActivity.pushRegistration(Robolectric.setupActivity(UnityPlayerActivity.class));

        // Index 1, because message 0 is this registration's own message.
        assertEquals("Push.OnMessageFromLaunch({\"battle\":7})", unityMessages().get(1));

        MainActivity.pushRegistration(Robolectric.setupActivity(UnityPlayerActivity.class));
        // Three, not four: the second registration adds only its own message, so the held push was
        // sent once.
        assertEquals(3, unityMessages().size());
    }

    @Test
    public void pushWhileUnityRunsReachesUnityAndNotifies() {
        Robolectric.setupActivity(UnityPlayerActivity.class);
        push("Your base is under attack", "{\"battle\":8}");

        assertEquals(List.of("Push.OnMessage({\"battle\":8})"), unityMessages());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Battle Plans", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your base is under attack", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), opens.getComponent().getClassName());
    }
}
