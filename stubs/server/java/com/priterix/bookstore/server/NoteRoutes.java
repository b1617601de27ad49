package com.priterix.bookstore.server;

/** The backend replacement's paths for notes (笔记) and their comments (issue 10). */
final class NoteRoutes {
    static void register() {
    }

    private NoteRoutes() {
    }
}
