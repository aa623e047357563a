/* Stand-in for the native library libares.so that AppProxyManager loads: the Java code declares no native method, so the library is empty. */
