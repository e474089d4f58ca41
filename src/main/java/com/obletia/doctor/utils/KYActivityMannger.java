/*
 * Application subclass used as a process-wide singleton that tracks activities in three
 * independent lists. allActivities feeds finishAllAndExit; activityStack backs the push, pop, top,
 * clear and lookup methods; uniqueActivities keeps at most one entry per exact class. Static
 * helpers open the overlay-permission or app-details settings page, checking first that some
 * activity can handle the intent. restartApp relaunches the app's launch intent when the process
 * or MainActivity is missing.
 */
package com.obletia.doctor.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;

import com.obletia.doctor.base.MainActivity;

import java.util.LinkedList;
import java.util.List;

public class KYActivityMannger extends Application {
	private static KYActivityMannger instance;

	/**
	 * Only registerActivity adds to this list, and only finishAllAndExit reads it; nothing removes
	 * from it.
	 */
	private List<Activity> allActivities = new LinkedList<>();
	/**
	 * The last element is treated as the top of the stack.
	 */
	private List<Activity> activityStack = new LinkedList<>();
	private List<Activity> uniqueActivities = new LinkedList<>();

	private KYActivityMannger() {

	}

	/**
	 * Creates the instance on the first call; synchronized so that concurrent first calls share
	 * one instance.
	 */
	public static synchronized KYActivityMannger getInstance() {
		if (null == instance) {
			instance = new KYActivityMannger();
		}
		return instance;
	}

	/**
	 * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY. Callers skip
	 * startActivity otherwise, since an intent with no handler would throw.
	 */
	private static boolean canHandleIntent(Context context, Intent intent) {
		PackageManager packageManager = context.getApplicationContext()
				.getPackageManager();
		int size = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size();
		return size > 0;
	}

	/**
	 * 打开当前应用的设置页
	 *
	 * @param context context
	 */
	private static void openAppSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.parse("package:" + context.getApplicationContext()
				.getPackageName());
		intent.setData(uri);
		if (!canHandleIntent(context, intent)) {
			return;
		}
		// NEW_TASK is required because the intent is started from the application context rather
		// than from an activity.
		context.getApplicationContext().startActivity(intent.addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static void requestOverlayPermission(Context context,
												ActivityResultLauncher<Intent> launcher) {
		Intent intent = new Intent(android.provider.Settings
				.ACTION_MANAGE_OVERLAY_PERMISSION);
		Uri uri = Uri.parse("package:" + context.getApplicationContext()
				.getPackageName());
		intent.setData(uri);
		//如果不支持，就打开应用信息页
		if (!canHandleIntent(context, intent)) {
			openAppSettings(context);
			return;
		}
		// The caller's launcher receives the result when the user returns from the overlay
		// settings screen.
		launcher.launch(intent);
	}

	public void registerActivity(Activity activity) {
		allActivities.add(activity);
	}

	/**
	 * 添加到栈
	 *
	 * @param act
	 */
	public void pushActivity(Activity act) {
		activityStack.add(act);
	}

	public void addUniqueActivity(Activity act) {
		// Keyed by exact class, so a second instance of a class already present is ignored.
		if (!hasUniqueActivity(act.getClass())) {
			uniqueActivities.add(act);
		}
	}

	/**
	 * 返回栈顶的Activity
	 */
	public Activity getTopActivity() {
		if (activityStack.size() == 0) {
			return null;
		}
		return activityStack.get(activityStack.size() - 1);
	}

	/**
	 * 关闭所有的Activity并结束进程
	 */
	public void finishAllAndExit() {
		try {
			for (Activity activity : allActivities) {
				if (null != activity) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even if finishing an activity throws, so the process is always killed once the
			// loop ends or fails.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * 将栈顶的Activity弹出
	 */
	public boolean popActivity() {
		if (activityStack.size() == 0) {
			return false;
		}
		// Drops only the list entry; the activity itself is not finished.
		activityStack.remove(activityStack.size() - 1);
		return true;
	}

	public int getStackSize() {
		return activityStack != null ? activityStack.size() : 0;

	}

	public List<Activity> getUniqueActivities() {
		return uniqueActivities;
	}

	public boolean hasUniqueActivity(Class<?> cls) {
		int size = uniqueActivities.size();
		if (size > 0) {
			// Scans from newest to oldest and compares classes with ==, so a subclass does not
			// match its parent class.
			for (int i = size - 1; i >= 0; i--) {
				if (uniqueActivities.get(i).getClass() == cls) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 看activity是否在堆栈
	 *
	 * @param cls activity的类
	 */
	public boolean isActivityInStack(Class<?> cls) {
		if (activityStack.size() == 0) return false;
		for (Activity act : activityStack) {
			Class<?> tempCls = act.getClass();
			// Exact class equality, as in hasUniqueActivity.
			if (cls.equals(tempCls)) return true;
		}

		return false;
	}

	/**
	 * 判断某个进程是否在运行
	 */
	public boolean isProcessRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context
				.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.processName.equals(processName)) {
				return true;
			}
		}
		return false;
	}

	public void clearStack() {
		// 遍历所有Activity并finish
		try {
			for (Activity activity : activityStack) {
				if (null != activity) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the finish loop whether or not it threw; the list entries themselves are
			// not removed here.
			System.gc();
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * 从栈里移除某个activity
	 */
	public void removeFromStack(
			Activity removeLogoutActivity) {
		LogUtils2.log("removeLogoutActivity:" +
				removeLogoutActivity.getClass().getName());
		// remove drops only the first matching entry if the same activity was pushed twice.
		if (activityStack.contains(removeLogoutActivity)) {
			activityStack.remove(removeLogoutActivity);
		}
	}

	public void removeUniqueActivity(Activity act) {
		if (act != null) {
			uniqueActivities.remove(act);
		}
	}

	/**
	 * 进程未运行或MainActivity不在栈中时重新启动应用
	 */
	public void restartApp(Context appContext) {
		// Either condition triggers a relaunch. For example, an empty stack makes
		// isActivityInStack return false, so the launch intent starts with CLEAR_TOP.
		if (!getInstance().isProcessRunning(appContext,
				appContext.getPackageName()) ||
				!getInstance().isActivityInStack(MainActivity.class)) {
			Intent intent =
					appContext.getPackageManager().getLaunchIntentForPackage
							(appContext.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			appContext.getApplicationContext().startActivity(intent);
		}
	}
}
