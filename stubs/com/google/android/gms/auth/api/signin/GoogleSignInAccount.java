// Stand-in (stubs/) for Google Sign-In's GoogleSignInAccount: only the members this project calls.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A signed-in Google account. The sign-in screen returns one in its result intent under
 * GoogleSignIn.EXTRA_ACCOUNT.
 */
public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final boolean expired;
    private final Set<Scope> grantedScopes;

    public GoogleSignInAccount(String id, String idToken, String email, String displayName, boolean expired,
                               Scope... grantedScopes) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.expired = expired;
        this.grantedScopes = new HashSet<>(Arrays.asList(grantedScopes));
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The device account behind this sign-in, or null when no email was given. */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    public boolean isExpired() {
        return expired;
    }

    Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
