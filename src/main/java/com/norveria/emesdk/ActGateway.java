/*
 * Entry screen where the player chooses to sign in, sign up or play as a guest. Sign in and sign
 * up open the matching EMESDK screen and close this one. Guest sends a device login with this
 * activity as the ICallbackAccount. EMESDK then calls onDeviceLogin, which closes the screen, or
 * onDeviceLoginFail, which shows an error and keeps it open.
 */
package com.norveria.emesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

public class ActGateway extends Activity implements ICallbackAccount
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gateway);
	
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Sizes are in pixels and are set after setContentView, so the window is fixed at 800 by
		// 800.
		layoutParams.height = 800;
		layoutParams.width = 800;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
	public void btnSignIn(View view)
	{
		EMESDK.showSignIn();
		finish();
	}
	
	public void btnSignUp(View view)
	{
		EMESDK.showSignUp();
		finish();
	}
	
	public void btnGuest(View view)
	{
		EMESDK.tryDeviceLogin(this);
	}
	
	public void onExternAuth()
	{
	}
	
	public void onExternAuthFail(int error)
	{
	}
	
	public void onDeviceLogin()
	{
		Log.d("mytag", "device login successfully");
		finish();
	}
	
	public void onDeviceLoginFail(int error)
	{
		Log.d("mytag", "device login fail..." + error);
		showError(this);
	}
	
	/**
	 * The Error alert that the account screens show when a request fails.
	 */
	static void showError(Activity activity)
	{
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Error")
		   .setTitle("Error");

		// The listener is empty. The dialog closes by itself when OK is pressed.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
		       }
		   });
    	
    	builder.show();
	}
	
	public void onSignIn()
	{
	}
	
	public void onSignInFail(int error)
	{
	}
	
	

}
