/*
 * Lazily finds the platform's default X509 trust manager, backed by the system CA store, and
 * caches it; the synchronized getter keeps concurrent first calls from racing.
 */
package com.minofen.appbasemodule.net;

import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 平台默认的证书信任
 */
public class ZATrustManager {

    private static X509TrustManager instance;

    public static synchronized X509TrustManager getInstance() {
        if (instance == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system default trust store.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        // Takes the first X509TrustManager; if none is found, instance stays null
                        // and the next call searches again.
                        instance = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("no default trust manager", e);
            }
        }
        return instance;
    }
}
