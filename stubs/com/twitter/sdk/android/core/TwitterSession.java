// Stand-in (stubs/) for Twitter Kit's TwitterSession and its auth token: only the members this project calls.
package com.twitter.sdk.android.core;

/**
 * A signed-in user: the token pair from the authorization and the account's id, name and email.
 */
public class TwitterSession {
    private final AuthToken authToken;
    private final long userId;
    private final String userName;
    private final String email;

    public TwitterSession(AuthToken authToken, long userId, String userName, String email) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
        this.email = email;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public static class AuthToken {
        public final String token;
        public final String secret;

        public AuthToken(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }
    }
}
