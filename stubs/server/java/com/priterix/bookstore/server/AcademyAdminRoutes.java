package com.priterix.bookstore.server;

/** The backend replacement's paths for an academy's owner: edit, delete, members, join requests, transfer, reports; back-office applications (issues 7, 13). */
final class AcademyAdminRoutes {
    static void register() {
    }

    private AcademyAdminRoutes() {
    }
}
