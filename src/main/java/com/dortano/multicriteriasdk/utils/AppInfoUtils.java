/*
 * Reads facts about the host app through the Context held by SnSdk: a manifest meta-data value,
 * the package name and a SHA-1 of the signing certificate.
 */
package com.dortano.multicriteriasdk.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.auth.AuthUtils;

public class AppInfoUtils {

    private static final String TAG = AuthUtils.class.getSimpleName();

    public static String getMetaData(String metaDataKey) {
        String metaDataValue = null;
        try {
            ApplicationInfo applicationInfo = SnSdk.getAppContext().getPackageManager().getApplicationInfo(SnSdk.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // Bundle.getString returns "" when the key is missing or maps to a non-String
                // value; a null result instead means there is no meta-data bundle or the package
                // lookup failed.
                metaDataValue = metaData.getString(metaDataKey, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaDataValue;
    }

    public static String getPackageName() {
        return SnSdk.getAppContext().getPackageName();
    }

    public static String getSignatureSha1() {
        // 数字签名
        String signatureSha1 = "";
        try {
            PackageInfo packageInfo = SnSdk.getAppContext().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed; its certificate bytes go to HashUtils.sha1, and
            // "" is returned if the package lookup fails.
            byte[] cert = signatures[0].toByteArray();
            signatureSha1 = HashUtils.sha1(cert);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "signatureSha1 --------->>>>> " + signatureSha1);
        return signatureSha1;
    }

}
