package com.jaldevel.backend;

import java.util.Set;

/**
 * Test code only: what the backend stand-in recorded of a user's meetings (stars, watches,
 * weekly reminders, accesses), to check what the app sent.
 */
public final class MeetingsRecords {

    private MeetingsRecords() {
    }

    public static Set<Long> starred(Backend backend, String email) {
        return MeetingsEndpoints.of(backend.store).starredBy(backend.store.findByEmail(email));
    }

    public static Set<Long> watched(Backend backend, String email) {
        return MeetingsEndpoints.of(backend.store).watchedBy(backend.store.findByEmail(email));
    }

    public static Set<Integer> reminders(Backend backend, String email) {
        return MeetingsEndpoints.of(backend.store).remindersOf(backend.store.findByEmail(email));
    }

    public static int accesses(Backend backend, int meetingId) {
        return MeetingsEndpoints.of(backend.store).accesses(meetingId);
    }
}
