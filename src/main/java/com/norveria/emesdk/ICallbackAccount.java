package com.norveria.emesdk;

public interface ICallbackAccount {
	public void onSignIn();
	public void onDeviceLogin();
	public void onExternAuth();
	public void onSignInFail(int messageText);
	public void onDeviceLoginFail(int messageText);
	public void onExternAuthFail(int messageText);
}
