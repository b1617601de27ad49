/*
 * Wraps one location client created from a Context, applies a cached default option at
 * construction, and forwards listener, option, start and stop calls to it.
 */
package com.priterix.bookstore.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装百度 LocationClient
 */
public class LocationService {

    private final LocationClient client;
    private LocationClientOption option;

    public LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    /**
     * Returns false for a null listener; otherwise it registers the listener and returns true.
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * Leaves the cached default untouched, so getDefaultLocationClientOption still returns the
     * original settings.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        client.setLocOption(option);
        return true;
    }

    public LocationClientOption getDefaultLocationClientOption() {
        // Built once; later calls return the same object.
        if (option == null) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            // Asks for repeated fixes every 3000 ms while the client is started.
            option.setScanSpan(3000);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
        }
        return option;
    }

    /**
     * Reads the client's current option, which can differ from the default after
     * setLocationOption.
     */
    public LocationClientOption getOption() {
        return client.getLocOption();
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
