package com.jaldevel.backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Test code only: what the backend stand-in recorded of a user's community calls where the app
 * has no call to read it back (the accomplishments it posted).
 */
public final class CommunityRecords {

    private CommunityRecords() {
    }

    /** The accomplishments (MediaFromGalleryBody JSON) the user posted, oldest first. */
    public static List<JsonObject> accomplishments(Backend backend, String email) {
        return CommunityEndpoints.of(backend.store).accomplishmentsOf(backend.store.findByEmail(email));
    }
}
