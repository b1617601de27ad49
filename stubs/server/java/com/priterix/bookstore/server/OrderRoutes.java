package com.priterix.bookstore.server;

/** The backend replacement's paths for wallet, payments and VIP (issue 17). */
final class OrderRoutes {
    static void register() {
    }

    private OrderRoutes() {
    }
}
