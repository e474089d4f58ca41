package com.obletia.doctor.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.obletia.doctor.entity.UpdateDataEntity;
import com.obletia.doctor.entity.UpdateEntity;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/**
 * The app's update: asks the version service (the same one the splash screen asks) for the newest version; when it
 * is newer than the installed build it shows what is new and offers the download (a forced update can't be put off);
 * the downloaded package is handed to the system installer. Without a newer version it says the app is up to date.
 */
public final class AppUpdater {
    static final String VERSION_URL = "https://update.example/api/version/doctor/";

    private AppUpdater() {
    }

    /** About page: checks, then offers the update or says it is the newest. */
    public static void checkUpdate(Activity activity) {
        fetch(activity, true);
    }

    /** Main screen: offers the update when there is one, says nothing otherwise. */
    public static void showUpdateDialog(Activity activity) {
        fetch(activity, false);
    }

    private static void fetch(final Activity activity, final boolean tellLatest) {
        final int current = AppUtils.getVersionCode(activity);
        ApiHeaders.getWithHeaders(VERSION_URL + current).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (tellLatest) {
                    ToastUtils.showText(activity, "检查更新失败，请稍后重试");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                UpdateDataEntity data = null;
                try {
                    UpdateEntity entity = new Gson().fromJson(response, UpdateEntity.class);
                    if (entity != null && "success".equals(entity.getStatus())) {
                        data = entity.getData();
                    }
                } catch (RuntimeException e) {
                    data = null;
                }
                if (activity.isFinishing()) {
                    return;
                }
                if (data != null && data.getVersionCode() > current && !StringUtils.isEmpty(data.getUrl())) {
                    offer(activity, data);
                } else if (tellLatest) {
                    ToastUtils.showText(activity, "已是最新版本");
                }
            }
        });
    }

    private static void offer(final Activity activity, final UpdateDataEntity data) {
        final boolean force = "1".equals(data.getForce());
        final SimpleAlertDialog dialog = new SimpleAlertDialog(activity);
        dialog.setTitle("发现新版本");
        dialog.setContent(StringUtils.isEmpty(data.getContent()) ? "有新版本可以更新" : data.getContent());
        dialog.setConfirmText("立即更新");
        if (!force) {
            dialog.setCancelText("以后再说");
        }
        dialog.setCancelable(!force);
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog d) {
                d.dismiss();
                download(activity, data.getUrl());
            }
        });
        dialog.show();
    }

    private static void download(final Activity activity, String url) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setTitle("正在下载");
        progress.setCancelable(false);
        progress.show();
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        ApiHeaders.getWithHeaders(url).build().execute(new FileCallBack(dir.getAbsolutePath(), "doctor-update.apk") {
            @Override
            public void inProgress(float fraction, long total, int id) {
                progress.setProgress((int) (fraction * 100));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                progress.dismiss();
                ToastUtils.showText(activity, "下载失败，请稍后重试");
            }

            @Override
            public void onResponse(File file, int id) {
                progress.dismiss();
                Intent install = new Intent(Intent.ACTION_VIEW);
                Uri uri = ChatFileManager.getUriForFile(activity, file);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(install);
            }
        });
    }
}
