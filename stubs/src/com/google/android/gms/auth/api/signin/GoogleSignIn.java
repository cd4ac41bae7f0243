// Stand-in for Google sign-in (not served here). The sign-in screen's result Intent carries the
// account in its extras (EXTRA_EMAIL, EXTRA_DISPLAY_NAME, EXTRA_PHOTO_URL); the account is then
// remembered as the last signed-in one until Auth.GoogleSignInApi.signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    /** Status code of a sign-in that ended without an account (cancelled). */
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        lastSignedInAccount = new GoogleSignInAccount(email, data.getStringExtra(EXTRA_DISPLAY_NAME),
                photo == null ? null : Uri.parse(photo));
        return new Task<>(lastSignedInAccount, null);
    }

    public static void signOut() {
        lastSignedInAccount = null;
    }
}
