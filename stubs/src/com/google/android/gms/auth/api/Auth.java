// Stand-in for Google sign-in (not served here): the sign-in API and its sign-out.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public void signOut(GoogleApiClient client) {
            GoogleSignIn.signOut();
        }
    }
}
