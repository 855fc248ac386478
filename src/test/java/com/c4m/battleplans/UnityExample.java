package com.c4m.battleplans;

import static com.norveria.emesdk.StandInTest.await;
import static com.norveria.emesdk.StandInTest.unityMessages;

import android.app.Activity;

import com.norveria.emesdk.UnityPlugin;
import com.unity3d.player.UnityPlayerActivity;

import mobileservice.MobileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does Unity's part, against the mobile-service stand-in, and prints what Unity
 * receives. Not part of the default test run: mvn test -Dtest=UnityExample
 * (with -Demesdk.baseUrl=http://localhost:PORT/api it uses a stand-in that is running).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        if (System.getProperty("emesdk.baseUrl") == null) {
            System.setProperty("emesdk.baseUrl", MobileService.start(0).baseUrl());
        }
        Activity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        UnityPlugin.setAppKey("battleplans", game, "GameManager");

        MainActivity.gameObjectName = "GameManager";
        MainActivity.zeroPushAppToken = "zeropush-app-token";
        MainActivity.senderID = "gcm-sender-id";
        MainActivity.pushRegistration(game);

        UnityPlugin.startSession(false);
        await(() -> unityMessages().size() == 2);
        UnityPlugin.fireEvent("game_started", "{\"level\":1}");
        await(() -> unityMessages().size() == 3);
    }
}
