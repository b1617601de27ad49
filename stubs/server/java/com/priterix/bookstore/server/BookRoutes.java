package com.priterix.bookstore.server;

/** The backend replacement's paths for books: publish, edit, delete, my books, detail, comments (issue 8). */
final class BookRoutes {
    static void register() {
    }

    private BookRoutes() {
    }
}
