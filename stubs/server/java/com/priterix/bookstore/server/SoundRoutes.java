package com.priterix.bookstore.server;

/** The backend replacement's paths for voice recordings (听说) (issue 12). */
final class SoundRoutes {
    static void register() {
    }

    private SoundRoutes() {
    }
}
