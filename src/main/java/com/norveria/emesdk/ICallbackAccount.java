/*
 * Success and failure callbacks for sign-in, device login and external auth, with int error codes.
 */
package com.norveria.emesdk;

public interface ICallbackAccount {
	public void onSignIn();
	public void onDeviceLogin();
	public void onExternAuth();
	public void onSignInFail(int error);
	public void onDeviceLoginFail(int error);
	public void onExternAuthFail(int error);
}
