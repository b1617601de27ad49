package com.priterix.bookstore.server;

/** The backend replacement's paths for the user's profile, settings, favourites (issue 16). */
final class UserRoutes {
    static void register() {
    }

    private UserRoutes() {
    }
}
