/* Stand-in for the Baidu location SDK's BDLocationListener: the same callback; the stand-in LocationClient calls it on the main thread. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
