package com.norveria.emesdk;

/**
 * Sign-up screen: the sign-in screen, whose button signs up; a sign-up signs the account in.
 */
public class ActSignUp extends ActSignIn
{
	@Override
	void submit(String email, String password)
	{
		EMESDK.trySignUp(email, password, this);
	}
}
