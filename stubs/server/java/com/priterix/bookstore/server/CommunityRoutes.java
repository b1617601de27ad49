package com.priterix.bookstore.server;

/** The backend replacement's paths for community: people search, follows (issue 15). */
final class CommunityRoutes {
    static void register() {
    }

    private CommunityRoutes() {
    }
}
