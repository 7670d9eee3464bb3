package com.jaldevel.backend;

/**
 * Test code only: reads what the backend stand-in keeps of a user where the app has no call to
 * read it back.
 */
public final class Members {

    private Members() {
    }

    /** The language the user's settings hold on the server. */
    public static String language(Backend backend, String email) {
        return backend.store.findByEmail(email).lang;
    }

    /** The authorization code the user last sent for a third-party api ("fit"). */
    public static String authorizationCode(Backend backend, String email, String api) {
        return backend.diary.foods.authorizationCode(backend.store.findByEmail(email), api);
    }
}
