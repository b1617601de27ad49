/* Stand-in for the Baidu location SDK's LocationClient, the device's location: no network and no
 * GPS; start() delivers one BDLocation to the registered listeners on the main thread, whose city
 * is the Java system property "bookstore.city" (default 北京市) when the option asks for the
 * address (setIsNeedAddress(true)), else none. stop() before delivery cancels it. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * scanSpan is ignored: this stub reports once per start, whereas the real client, given a scan
     * span of at least 1000 ms, keeps reporting until stop.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation();
                if (option.isNeedAddress()) {
                    location.setCity(System.getProperty("bookstore.city", "北京市"));
                }
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
