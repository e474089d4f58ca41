package com.dortano.multicriteriasdk;

/**
 * The SDK's access settings: the public key its cloud's answers are checked with, the encoded app secret,
 * and whether authentication has succeeded in this process.
 */
public final class AppConfig {
    /** X.509 RSA public key (Base64) of the SDK cloud; answers are signed with its private key. */
    public static String APP_ACCESS_SECRET = 
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvYwaAZ0fdrM+zvtExqUIuEC6Xa1UYHIwkkzQ+mQZ3mwKG+C/gwlq/dikXOlVKW/qDUVYrWkSz46O1hKXnVSQJoURtvEeR3rr5VP/f4CBZEOe7OdPXXg6f8dfueES5vtTsU77PK+TUmn5woY3cF6axIfZaM1K4yI8JVg+d1xTUK5aEX4ad0/taQTZK0YI6AgXTLTEft9EuWbjmbRh2icfQxto6+XZV9GfuiDqGzXatC74RcVyGN8LzyWFmgTDqjd+TuagrTqvTABamOjX7/dZgnsdGjtJ/PW4tYxLJ7DMQnLxOPKjeL/2BTzRfS0iK7EX71DlfN97pLZC3F7GuHHN7wIDAQAB";
    public static String encodedSecret = "K";
    public static boolean initialized = false;

    private AppConfig() {
    }
}
