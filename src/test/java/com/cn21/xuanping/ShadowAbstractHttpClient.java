/*
 * A Robolectric shadow that gives every AbstractHttpClient a route planner choosing its proxy
 * through ProxySelector.getDefault(), so tests can point the JVM proxy properties at a local
 * server and receive the app's requests there.
 */
package com.cn21.xuanping;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's part for HttpClient: Android's framework DefaultHttpClient routes through the system
 * proxy setting, httpclient 4.5 connects directly. This shadow gives every client a route planner
 * over Java's default ProxySelector, which follows http.proxyHost/http.proxyPort.
 */
@Implements(AbstractHttpClient.class)
public class ShadowAbstractHttpClient {

    /**
     * Robolectric injects the client instance this shadow stands for.
     */
    @RealObject
    private AbstractHttpClient realClient;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        // Built on the client's own scheme registry, so the schemes and socket factories it
        // already has stay in use.
        return new ProxySelectorRoutePlanner(realClient.getConnectionManager().getSchemeRegistry(),
                ProxySelector.getDefault());
    }
}
