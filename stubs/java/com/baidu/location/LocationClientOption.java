/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean needAddress;

    /** Below 1000 ms one fix is delivered per start; from 1000 ms on, one every span until stop. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
