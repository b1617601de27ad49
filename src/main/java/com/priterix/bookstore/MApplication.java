/*
 * Builds one LocationService from the application context when the app process starts and keeps it
 * in a public field.
 */
package com.priterix.bookstore;

import android.app.Application;

import com.priterix.bookstore.service.LocationService;

public class MApplication extends Application {

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        locationService = new LocationService(getApplicationContext());
    }
}
