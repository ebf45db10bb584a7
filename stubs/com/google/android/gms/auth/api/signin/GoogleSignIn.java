// Stand-in (stubs/) for Google Sign-In's GoogleSignIn: only the members this project calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

/**
 * Keeps the account signed in on this app: none until a sign-in result (or a test) gives one,
 * cleared by signOut. A new application (fresh install) starts with none.
 */
public final class GoogleSignIn {
    /** Extra of the sign-in screen's result intent holding the chosen GoogleSignInAccount. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    /** Status code of a sign-in screen closed without an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static Context app;
    private static GoogleSignInAccount account;

    private static void bind(Context context) {
        if (context.getApplicationContext() != app) {
            app = context.getApplicationContext();
            account = null;
        }
    }

    /** Sets the account signed in on this device for this app; tests call it to start signed in. */
    public static void setLastSignedInAccount(Context context, GoogleSignInAccount signedIn) {
        bind(context);
        account = signedIn;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        bind(context);
        return account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        bind(activity);
        return new GoogleSignInClient(activity, options);
    }

    /** Reads the sign-in screen's result; a result with an account signs it in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount signedIn = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (signedIn == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        account = signedIn;
        return Task.forResult(signedIn);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }
}
