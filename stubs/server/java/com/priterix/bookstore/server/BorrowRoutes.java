package com.priterix.bookstore.server;

/** The backend replacement's paths for borrowing and giving books (issue 9). */
final class BorrowRoutes {
    static void register() {
    }

    private BorrowRoutes() {
    }
}
