package com.obletia.doctor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.obletia.doctor.base.KYunHealthApplication;

/**
 * The app update: SplashActivity stores what the update check reported (notes, version code, force flag, apk
 * address) in the application; MainActivity offers it when that version is newer than the installed one, and
 * AboutActivity fetches it on request. The apk is fetched by the platform's DownloadManager.
 */
public class AppUpdater {

    /** Offers the newer version with its notes; a forced update has no "later" button and can't be dismissed. */
    public static void showUpdateDialog(final Activity activity) {
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        // Only "1" or "true" in any case forces the update. Any other value, null included, leaves
        // it optional.
        boolean force = "1".equals(app.getForce()) || "true".equalsIgnoreCase(app.getForce());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(app.getContent()) ? "有新版本可以更新" : app.getContent())
                .setCancelable(!force)
                .setPositiveButton("立即更新", (dialog, which) -> checkUpdate(activity));
        if (!force) {
            builder.setNegativeButton("以后再说", (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    /** Downloads the newer version's apk into the public downloads folder. */
    public static void checkUpdate(Activity activity) {
        String url = KYunHealthApplication.getInstance().getUrl();
        // With no apk address, a toast is shown and nothing is downloaded.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(activity, "暂无可下载的新版本");
            return;
        }
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "doctor-" +
                        KYunHealthApplication.getInstance().getVersionCode() + ".apk");
        manager.enqueue(request);
        // enqueue returns at once. The platform runs the download and shows a notification when it
        // completes.
        ToastUtils.show(activity, "正在下载新版本");
    }
}
