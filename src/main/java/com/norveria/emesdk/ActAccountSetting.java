/*
 * Shows whether the account has a linked Facebook entry and lets the player unlink it or go on.
 * onCreate asks EMESDK for the account's external logins. EMESDK answers by reflection, calling
 * onExtAuthInfo, onRegExtAcct or onUnregExtAcct on this activity by name, so those three public
 * signatures must stay exactly (ArrayList, boolean). All three pass into handleExtAuth, which
 * scans the list into the three fields and then refreshes the screen through updateView. Leaving
 * by Back or Continue starts the session without the UI before the activity closes.
 */
package com.norveria.emesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ActAccountSetting extends Activity
{
	/**
	 * True only after the latest successful answer held a "facebook" entry; fbEmail and extAcctId
	 * then hold that entry's email and id.
	 */
	public boolean bFacebook;
	public String fbEmail;
	public String extAcctId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout must be set before the request, because the answer ends in updateView, which
		// looks up its views in this layout.
		setContentView(R.layout.activity_startsession);
		
		EMESDK sdk = EMESDK.getInstance();
		sdk.reqExtAuthInfo(this);
	}

	public void onBackPressed()
	{

		// Leaving this screen still starts the session, with forceUI false so this screen is not
		// opened again.
		EMESDK.startSession(false);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * EMESDK.onExtAuthInfo finds this method with getMethod using the exact types ArrayList and
	 * boolean; renaming it or changing a parameter type makes that lookup fail.
	 */
	public void onExtAuthInfo(ArrayList extAccounts, boolean connectionSuccess)
	{
		handleExtAuth(extAccounts, connectionSuccess);
		Log.d("mytag", "in onExtAuthInfo " + extAccounts);
		Log.d("mytag", "in onExtAuthInfo " + connectionSuccess);
	}
	
	public void onRegExtAcct(ArrayList extAccounts, boolean connectionSuccess)
	{
		Log.d("mytag", "in onRegExtAcct");
		handleExtAuth(extAccounts, connectionSuccess);
	}
	  
	public void onUnregExtAcct(ArrayList extAccounts, boolean connectionSuccess)
	{
		Log.d("mytag", "in onUnregExtAcct");
		handleExtAuth(extAccounts, connectionSuccess);
	}
	
	/**
	 * When the connection failed, nothing changes and the view is not refreshed. On success the
	 * flag is cleared first, so an answer with no Facebook entry shows "Not connected". fbEmail
	 * and extAcctId keep their old values, but updateView ignores them while bFacebook is false.
	 */
	public void handleExtAuth(ArrayList extAccounts, boolean connectionSuccess)
	{
		if (connectionSuccess)
		{
			bFacebook = false;
			if (extAccounts != null)
			{
				Iterator itr = extAccounts.iterator();
				while(itr.hasNext())
				{
					// Each list element is cast to a map and read by the keys
					// "auth_provider_code", "email" and "external_account_id".
					HashMap<String, Object> element = (HashMap<String, Object>)itr.next();
					String authCode = (String)element.get("auth_provider_code");
					String email = (String)element.get("email");
					String _extAcctId = (String)element.get("external_account_id");
					
					// If several entries are "facebook", the last one in the list sets the fields.
					if (authCode.equals("facebook"))
					{
						bFacebook = true;
						fbEmail = email;
						extAcctId = _extAcctId;
					}
				}
			}
	    	
	    	updateView();
		}
	}
	
	public void updateView()
	{
		// These ids come from the activity_startsession layout set in onCreate.
		ImageButton ibFacebook = (ImageButton) findViewById(R.id.ibFacebook);
		TextView tvFacebook = (TextView) findViewById(R.id.tvFacebook);
		Button bContinue = (Button) findViewById(R.id.bContinue);
		
		if (bFacebook)
		{			
	    	tvFacebook.setText(fbEmail);
	    	ibFacebook.setBackgroundResource(R.drawable.remove);
	    	bContinue.setText("Let's Play!");
	    }
		else
		{			
	    	tvFacebook.setText("Not connected");
	    	ibFacebook.setBackgroundResource(R.drawable.plus);
	    	bContinue.setText("Continue as Guest");
	    }
	}
	
	public void onBtnFacebook(View view)
	{	
		// The button only unlinks. The answer comes back through onUnregExtAcct, which refreshes
		// the view.
		if (bFacebook)
			unregisterExternalAuth(extAcctId);
		
		Log.d("mytag", "facebook button clicked");
	}
	
	public void requestMe()
	{
	}

	public void registerExternalAuth(String email, String firstName, String lastName, String userId)
	{
		Log.d("mytag", email + firstName + lastName + userId);
		
		// The keys match the ones reqRegExtAcct reads back. The answer arrives in onRegExtAcct.
		HashMap params = new HashMap<String, String>();
		params.put("auth_provider_code", "facebook");
		params.put("external_account_id", userId);
		params.put("email", email);
		params.put("first_name", firstName);
		params.put("last_name", lastName);
		
		EMESDK.getInstance().reqRegExtAcct(this, params);
	}
	
	public void unregisterExternalAuth(String userId)
	{
		// Only the provider code and the account id are needed to unlink.
		HashMap params = new HashMap<String, String>();
		params.put("auth_provider_code", "facebook");
		params.put("external_account_id", userId);
		
		EMESDK.getInstance().reqUnregExtAcct(this, params);
	}
	
	public void onBtnContinue(View view)
	{	
		EMESDK.startSession(false);
		finish();
	}
}
