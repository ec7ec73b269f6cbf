/*
 * Builds OkHttp clients from an optional logging interceptor and a network interceptor, with
 * connect, write and read timeouts fixed at 30 seconds. It also reads an X.509 certificate from a
 * raw Android resource.
 */
package com.dalriza.dalriza.api.helpers;

import com.dalriza.dalriza.MCApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Utitlities for setting SSL certificates.
 */
public class OkHttpClientUtils {

    /**
     * Uses a new builder for each call, so each returned client has its own connection pool and
     * dispatcher.
     */
    public static OkHttpClient getClient(HttpLoggingInterceptor loggingInterceptor, Interceptor networkInercepter)
            throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException, KeyManagementException {

        OkHttpClient.Builder b = new OkHttpClient.Builder();

        // Logging goes in as an application interceptor, so it sees each call once, while the
        // network interceptor runs per network request, including redirects.
        if (loggingInterceptor != null) {
            b.addInterceptor(loggingInterceptor);
        }

        // Each timeout is 30 seconds; no overall call timeout is set, so a slow but steady
        // transfer can run longer.
        b.addNetworkInterceptor(networkInercepter)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        return b.build();
    }

    /**
     * Loads an X.509 certificate from a raw resource; returns null if it can't be parsed.
     */
    public static final Certificate getCertificate(int certRes)
            throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException, KeyManagementException {
        Certificate ca = null;
        // Load CAs from an InputStream
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Opened before the try, so an unknown resource id throws here instead of returning null.
        InputStream caInput = MCApplication.getInstance().getResources().openRawResource(certRes);
        try {
            // Any failure while parsing, even an Error, is swallowed and leaves ca null.
            ca = cf.generateCertificate(caInput);
        } catch (Throwable e) {
            // fall through and return null
        } finally {
            // Closed in finally so the resource stream is released whether parsing succeeded or
            // not.
            caInput.close();
        }

        return ca;
    }
}
