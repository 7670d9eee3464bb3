package com.jaldevel.android.community

/**
 * A change (creation, update or deletion) made to a community post.
 */
 data class PostEvent(
     val event: Event,
     val post: Post
) {
    /**
     * Each event pairs one of these kinds with the post it affects.
     */
    enum class Event {
        CREATED, UPDATED, DELETED
    }
}
