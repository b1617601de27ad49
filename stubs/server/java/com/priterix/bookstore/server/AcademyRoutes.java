package com.priterix.bookstore.server;

/** The backend replacement's paths for academies: browse, open, join, leave, follow, collect, the user's own lists (issue 6). */
final class AcademyRoutes {
    static void register() {
    }

    private AcademyRoutes() {
    }
}
