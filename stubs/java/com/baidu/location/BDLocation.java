/* Stand-in for the Baidu location SDK's BDLocation: a location result, of which the app reads only the city. */
package com.baidu.location;

public class BDLocation {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
