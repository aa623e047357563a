/*
 * Supplies a certificate embedded in the code as PEM text and hands it to callers as a byte
 * stream, ready for certificate-loading code that reads from an InputStream.
 */
package com.zeus.core.api2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CertificateProvider {
    /**
     * Builds a new stream on every call, so each caller reads from the start and can close its
     * stream without affecting others; the PEM text is plain ASCII, so getBytes with the platform
     * default charset yields the same bytes on any device.
     */
    public static InputStream getCertificate() {
        return new ByteArrayInputStream(("-----BEGIN CERTIFICATE-----\n" +
                "MIICozCCAgwCCQC2gV2yE797QTANBgkqhkiG9w0BAQUFADCBlTELMAkGA1UEBhMC\n" +
                "Q04xEzARBgNVBAgMCkd1YW5nIERvbmcxETAPBgNVBAcMCFNoZW56aGVuMQ4wDAYD\n" +
                "VQQKDAVZdW5idTEWMBQGA1UECwwNSVQgRGVwYXJ0bWVudDEUMBIGA1UEAwwLYmku\n" +
                "eXVuYnUubWUxIDAeBgkqhkiG9w0BCQEWETIxNjUwMTk4MTNAcXEuY29tMB4XDTE2\n" +
                "MTAyNTAyNTA1MFoXDTM2MTIwOTAyNTA1MFowgZUxCzAJBgNVBAYTAkNOMRMwEQYD\n" +
                "VQQIDApHdWFuZyBEb25nMREwDwYDVQQHDAhTaGVuemhlbjEOMAwGA1UECgwFWXVu\n" +
                "YnUxFjAUBgNVBAsMDUlUIERlcGFydG1lbnQxFDASBgNVBAMMC2JpLnl1bmJ1Lm1l\n" +
                "MSAwHgYJKoZIhvcNAQkBFhEyMTY1MDE5ODEzQHFxLmNvbTCBnzANBgkqhkiG9w0B\n" +
                "AQEFAAOBjQAwgYkCgYEA07yzv/IS1nkksXhHsWNUBIRrswGomidV88lrqqaqfymM\n" +
                "RX2XSatRSQUci038HVIaZWTV9wstS5uCas5Q6IzVTh6229ImnmHHO2EpR7I7y1C9\n" +
                "GQaW3ojavMCR0wv3JlDX/q2Y8EWyOxT3nyK5NNDlHkIlm+Z8BkO2CzPqSKpXRc8C\n" +
                "AwEAATANBgkqhkiG9w0BAQUFAAOBgQAdNKeGZWJ083dxkITU1isPbI5Ps7Wq6Ych\n" +
                "02oDAKNLaA0hABEkDC2vICGIiC8GiZw2drA7EVI7+Z6sQwcNwSJsbGHQkfLqoDNh\n" +
                "DmDMXXM56TwGJDHOgLh4a43wdqfxWsrN9BINVI910gvJDnl0AhkjwCNHivLgoyNB\n" +
                "yvgKouwPeA==\n" +
                "-----END CERTIFICATE-----\n").getBytes());
    }
}
