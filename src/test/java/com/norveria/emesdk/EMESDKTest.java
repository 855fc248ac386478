package com.norveria.emesdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class EMESDKTest extends StandInTest {

    @Before
    public void setAppKey() {
        EMESDK.setAppKey("app-1", recorder, null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void listAppsListsTheAppKeysSeenAndAnUnreadableListFails() throws Exception {
        EMESDK.listApps();
        awaitCalls(1);
        assertEquals("onListApps [{app_key=app-1}]", recorder.calls.get(0));

        System.setProperty("emesdk.baseUrl", service.baseUrl().replace("/api", ""));
        EMESDK.listApps();
        awaitCalls(2);
        assertEquals("onListAppsFail 0", recorder.calls.get(1));
    }

    @Test
    public void eventResultWithoutADelegateIsDropped() throws Exception {
        EMESDK.setAppKey("app-1", null, null, RuntimeEnvironment.getApplication());
        EMESDK.fireEvent("battle_won", "{}");
        await(() -> ShadowLog.getLogsForTag("mytag").stream().anyMatch(log -> log.msg.equals("responseCode: 200")));
        assertEquals(1, service.events.size());
    }

    @Test
    public void chainCallReachesTheNamedCallback() {
        // The request's second argument holds the recorder. doChainCall is expected to call the
        // method named onChained on it with the given flag.
        EMESDK.getInstance().doChainCall(new ReqCommon(null, new ArrayList<Object>(List.of(recorder))), "onChained", true);
        assertEquals(List.of("onChained true"), recorder.calls);
    }

    @Test
    public void registerProductSendsTheSkuDetailsAndAFailedQueryFails() throws Exception {
        Bundle details = new Bundle();
        // RESPONSE_CODE and a DETAILS_LIST of JSON strings follow the shape of the bundle that
        // Google Play billing's getSkuDetails returns.
        details.putInt("RESPONSE_CODE", 0);
        details.putStringArrayList("DETAILS_LIST", new ArrayList<String>(List.of(
                "{\"productId\":\"gems_100\",\"title\":\"100 Gems\",\"description\":\"A pile of gems\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\"}")));
        EMESDK.registerProduct(details);
        awaitCalls(1);
        assertEquals("onRegisterProduct", recorder.calls.get(0));
        JSONObject product = new org.json.JSONArray(service.products.get(0).get("products")).getJSONObject(0);
        assertEquals("gems_100", product.getString("product_id"));
        assertEquals("100 Gems", product.getString("product_name"));
        assertEquals("USD", product.getString("product_price_locale"));

        Bundle failed = new Bundle();
        failed.putInt("RESPONSE_CODE", 6);
        EMESDK.registerProduct(failed);
        // No awaitCalls here, because a non-zero response code is expected to fail at once, before
        // any request is made.
        assertEquals("onRegisterProductFail 0", recorder.calls.get(1));
    }

    @Test
    public void resetDeviceUnbindsTheDevice() throws Exception {
        EMESDK.tryDeviceLogin(recorder);
        awaitCalls(1);
        EMESDK.startSession(false);
        awaitCalls(2);
        EMESDK.resetDevice();
        awaitCalls(3);
        EMESDK.startSession(false);
        awaitCalls(4);

        assertEquals(List.of("onDeviceLogin", "onStartSession", "onResetDevice", "onStartSessionFail 401"), recorder.calls);
    }

    @Test
    public void accountCallsReachTheirCallbacksAndRefusalsTheirFailCallbacks() throws Exception {
        EMESDK.tryDeviceLogin(recorder);
        awaitCalls(1);
        EMESDK.tryExternAuth(ReqExternAuth.AuthProvider.FACEBOOK, "fb-token", "fb-42", recorder);
        awaitCalls(2);
        EMESDK.trySignUp("ann@example.com", "secret", recorder);
        awaitCalls(3);
        EMESDK.trySignIn("ann@example.com", "wrong", recorder);
        awaitCalls(4);
        EMESDK.trySignUp("ann@example.com", "other", recorder);
        awaitCalls(5);
        EMESDK.tryExternAuth(ReqExternAuth.AuthProvider.FACEBOOK, "", "fb-42", recorder);
        awaitCalls(6);

        // A successful sign-up reaches onSignIn. The wrong password, the second sign-up of the
        // same email and the empty token each end in a fail callback with 0.
        assertEquals(List.of("onDeviceLogin", "onExternAuth", "onSignIn", "onSignInFail 0", "onSignInFail 0", "onExternAuthFail 0"), recorder.calls);
    }

    @Test
    public void externalAccountsAreLinkedFetchedAndUnlinked() throws Exception {
        EMESDK.tryDeviceLogin(recorder);
        awaitCalls(1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("auth_provider_code", "facebook");
        params.put("external_account_id", "fb-42");
        params.put("email", "ann@example.com");
        params.put("first_name", "Ann");
        params.put("last_name", "Lee");

        // The register and unregister routes refuse a device with no account, which is why the
        // device login comes first.
        EMESDK.getInstance().reqRegExtAcct(recorder, params);
        awaitCalls(2);
        EMESDK.getInstance().reqExtAuthInfo(recorder);
        awaitCalls(3);
        Map<?, ?> linked = (Map<?, ?>) recorder.externalAccounts.get(0);
        assertEquals("ann@example.com", linked.get("email"));
        assertEquals("fb-42", linked.get("external_account_id"));

        EMESDK.getInstance().reqUnregExtAcct(recorder, params);
        awaitCalls(4);
        assertEquals(List.of("onDeviceLogin", "onRegExtAcct true", "onExtAuthInfo true", "onUnregExtAcct true"), recorder.calls);
        // The unregister answer carries the account without the removed entry, so the list the
        // recorder kept is empty.
        assertEquals(0, recorder.externalAccounts.size());
    }
}
