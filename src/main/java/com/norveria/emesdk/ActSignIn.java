/*
 * Wires the layout's two text fields to EMESDK.trySignIn. onBtnSubmit reads the fields and passes
 * them through the package-private submit. The SDK answers through the ICallbackAccount methods on
 * this same activity, and only the sign-in pair does anything.
 */
package com.norveria.emesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Sign-in screen: email and password; closes once signed in, and shows the Error alert on failure.
 */
public class ActSignIn extends Activity implements ICallbackAccount
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
	}
	
	public void onBtnSubmit(View view)
	{
		String email = ((EditText) findViewById(R.id.etEmail)).getText().toString();
		String password = ((EditText) findViewById(R.id.etPassword)).getText().toString();
		submit(email, password);
	}
	
	/**
	 * Package-private so that a subclass can send the same two strings to another SDK call.
	 * ActSignUp does this with trySignUp and keeps every callback here.
	 */
	void submit(String email, String password)
	{
		EMESDK.trySignIn(email, password, this);
	}
	
	public void onSignIn()
	{
		finish();
	}
	
	public void onSignInFail(int error)
	{
		ActGateway.showError(this);
	}
	
	public void onDeviceLogin()
	{
	}
	
	public void onDeviceLoginFail(int error)
	{
	}
	
	public void onExternAuth()
	{
	}
	
	public void onExternAuthFail(int error)
	{
	}
}
