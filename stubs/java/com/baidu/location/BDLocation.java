/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a location
 * result that carries only the city name.
 */
package com.baidu.location;

public class BDLocation {

    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    /** The city's name as the SDK gives it (e.g. "广州市"), or null when the fix has no address. */
    public String getCity() {
        return city;
    }
}
