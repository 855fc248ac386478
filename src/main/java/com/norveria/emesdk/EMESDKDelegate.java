/*
 * Callbacks EMESDK makes to the app, as a success and failure pair per operation. Failure codes
 * are often 0 when EMESDK sends no specific code.
 */
package com.norveria.emesdk;

import java.util.ArrayList;

public interface EMESDKDelegate {
    void onListApps(ArrayList<Object> apps);

    void onListAppsFail(int error);

    void onStartSession();

    void onStartSessionFail(int error);

    void onRegisterProduct();

    void onRegisterProductFail(int error);

    void onResetDevice();

    void onResetDeviceFail(int error);

    void onFireEvent();

    void onFireEventFail(int error, String contents, String others, int retryCount);
}
