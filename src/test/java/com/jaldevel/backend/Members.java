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
}
