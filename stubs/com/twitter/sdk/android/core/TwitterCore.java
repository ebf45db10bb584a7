// Stand-in (stubs/) for Twitter Kit's TwitterCore and its session manager: only the members this project calls.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager sessionManager = new SessionManager();

    /** Throws while Twitter.initialize has not been called, as the SDK does. */
    public static TwitterCore getInstance() {
        Twitter.getConfig();
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return Twitter.getConfig().getTwitterAuthConfig();
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** The signed-in session: none until an authorization succeeds. */
    public static class SessionManager {
        private volatile TwitterSession activeSession;

        public TwitterSession getActiveSession() {
            return activeSession;
        }

        public void setActiveSession(TwitterSession session) {
            activeSession = session;
        }

        public void clearActiveSession() {
            activeSession = null;
        }
    }
}
