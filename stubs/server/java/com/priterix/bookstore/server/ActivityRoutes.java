package com.priterix.bookstore.server;

/** The backend replacement's paths for events (活动) (issue 11). */
final class ActivityRoutes {
    static void register() {
    }

    private ActivityRoutes() {
    }
}
