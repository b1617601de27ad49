package com.priterix.bookstore.server;

/** The backend replacement's paths for the home tab's lists and the culture feed (issue 14). */
final class HomeRoutes {
    static void register() {
    }

    private HomeRoutes() {
    }
}
