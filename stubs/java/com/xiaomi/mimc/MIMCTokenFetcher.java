// Stand-in for the Xiaomi MIMC SDK (not served): the app hands the SDK its login token through this.
package com.xiaomi.mimc;

public interface MIMCTokenFetcher {
    String fetchToken() throws Exception;
}
