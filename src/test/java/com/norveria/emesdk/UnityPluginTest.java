package com.norveria.emesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UnityPluginTest extends StandInTest {

    @Before
    public void setAppKey() {
        UnityPlugin.setAppKey("app-1", RuntimeEnvironment.getApplication(), "Game");
    }

    @Test
    public void startSessionIsRefusedWithoutAnAccountAndStartsWithOne() throws Exception {
        // device-1 has no account, so the first start is refused. After tryDeviceLogin the same
        // call succeeds.
        UnityPlugin.startSession(false);
        await(() -> !unityMessages().isEmpty());
        assertEquals(List.of("Game._onStartSessionFail()"), unityMessages());

        EMESDK.tryDeviceLogin(recorder);
        awaitCalls(1);
        UnityPlugin.startSession(false);
        await(() -> unityMessages().size() > 1);
        assertEquals(List.of("Game._onStartSessionFail()", "Game._onStartSession()"), unityMessages());
    }

    @Test
    public void eventIsStoredAndARefusedOneReachesUnityAsJson() throws Exception {
        // Sets the versionName that the SDK is expected to send as app_version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.c4m.battleplans").versionName = "2.3";
        UnityPlugin.fireEvent("battle_won", "{\"score\":3}");
        await(() -> !unityMessages().isEmpty());
        assertEquals("Game._onFireEvent()", unityMessages().get(0));
        assertEquals("battle_won", service.events.get(0).get("event_contents"));
        assertEquals("{\"score\":3}", service.events.get(0).get("event_additional_contents"));
        assertEquals("2.3", service.events.get(0).get("app_version"));

        UnityPlugin.fireEvent("", "lost", 2);
        await(() -> unityMessages().size() > 1);
        String message = unityMessages().get(1);
        assertEquals("Game._onFireEventFail(", message.substring(0, message.indexOf('(') + 1));
        JSONObject fail = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
        assertEquals(400, fail.getInt("error"));
        assertEquals("", fail.getString("contents"));
        assertEquals("lost", fail.getString("others"));
        assertEquals(3, fail.getInt("retryCount"));
    }

    @Test
    public void transactionIsRecordedWithMissingValuesEmpty() throws Exception {
        // One of the null arguments is expected to arrive as an empty store_developer_payload
        // rather than be left out.
        UnityPlugin.updateTransactionAndroid("gems_100", "order-7", "{}", "signature", "purchased", "token-1", null, "1700000000", null);
        await(() -> !service.transactions.isEmpty());

        Map<String, String> transaction = service.transactions.get(0);
        assertEquals("gems_100", transaction.get("store_product_id"));
        assertEquals("order-7", transaction.get("store_order_id"));
        assertEquals("token-1", transaction.get("store_purchase_token"));
        assertEquals("", transaction.get("store_developer_payload"));
        assertEquals("device-1", transaction.get("device_unique_string"));
    }

    @Test
    public void deviceTokenIsRecorded() throws Exception {
        UnityPlugin.registerDeviceToken("push-token-1");
        await(() -> !service.deviceTokens.isEmpty());

        // device_unique_string is the Android ID that StandInTest sets.
        assertEquals("push-token-1", service.deviceTokens.get(0).get("device_token"));
        assertEquals("device-1", service.deviceTokens.get(0).get("device_unique_string"));
    }
}
