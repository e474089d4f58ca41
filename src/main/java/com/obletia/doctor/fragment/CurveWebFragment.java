/*
 * Shows one health curve as a web page inside a fragment and reports when that curve is shown or
 * hidden as a named analytics page. newInstance packs a URL and a curve id into the arguments, and
 * the overridden setArguments copies them into fields. onCreateView inflates the layout and hands
 * it to init, which configures the WebView and loads the URL. CurveWebViewClient shows a hint
 * while a page loads and shows an error dialog on failure. Once onCreate has run, each visibility
 * change goes through trackCurvePage, which turns the curve id into a page name. CHART_GROUPS
 * lists the curve ids as daily, weekly and monthly triples.
 */
package com.obletia.doctor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obletia.doctor.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Arguments must arrive through setArguments, as newInstance does, before the view is created,
 * because init reads url and curveId from fields that only setArguments fills.
 */
public class CurveWebFragment extends Fragment {
    public String url;
    /**
     * -1 means no id has been set, and init then leaves the WebView's layout id unchanged.
     */
    public int curveId = -1;
    private boolean created = false; // onCreate 之后才统计页面
    private WebView webView;
    private TextView hintView;
    /**
     * These are the bundle keys newInstance writes and setArguments reads back, so both sides must
     * use the same constants.
     */
    private static final String URL_KEY = "url";
    private static final String ID_KEY = "id";

    /* 曲线id值 */
    public static final int EXERCISE_DAILY = 1;
    public static final int EXERCISE_WEEKLY = 2;
    public static final int EXERCISE_MONTHLY = 3;
    public static final int LIPID_DAILY = 4;
    public static final int LIPID_WEEKLY = 5;
    public static final int LIPID_MONTHLY = 6;
    public static final int BP_DAILY = 7;
    public static final int BP_WEEKLY = 8;
    public static final int BP_MONTHLY = 9;
    public static final int BLOOD_SUGAR_DAILY = 17;
    public static final int BLOOD_SUGAR_WEEKLY = 18;
    public static final int BLOOD_SUGAR_MONTHLY = 19;
    public static final int SLEEP_DAILY = 20;
    public static final int EXERCISE_DAILY_ALT = 21;
    public static final int SLEEP_MONTHLY = 22;
    public static final int WEIGHT_DAILY = 23;
    public static final int WEIGHT_WEEKLY = 24;
    public static final int WEIGHT_MONTHLY = 25;
    public static final int BMR_DAILY = 33;
    public static final int BMR_WEEKLY = 34;
    public static final int BMR_MONTHLY = 35;
    public static final int MUSCLE_DAILY = 36;
    public static final int MUSCLE_WEEKLY = 37;
    public static final int MUSCLE_MONTHLY = 38;
    public static final int FAT_DAILY = 39;
    public static final int FAT_WEEKLY = 40;
    public static final int FAT_MONTHLY = 41;
    public static final int WATER_DAILY = 49;
    public static final int WATER_WEEKLY = 50;
    public static final int WATER_MONTHLY = 51;
    /**
     * No case in trackCurvePage matches these ids, so showing such a curve sends no page events.
     */
    public static final int CURVE_UNSPECIFIED_52 = 52;
    public static final int CURVE_UNSPECIFIED_53 = 53;
    public static final int CURVE_UNSPECIFIED_54 = 54;
    public static final int OXYGEN_DAILY = 55;
    public static final int OXYGEN_WEEKLY = 56;
    public static final int OXYGEN_MONTHLY = 57;
    public static final int CURVE_UNSPECIFIED_64 = 64;
    public static final int CURVE_UNSPECIFIED_65 = 65;
    public static final int CURVE_UNSPECIFIED_66 = 66;
    public static final int CURVE_UNSPECIFIED_67 = 67;
    public static final int CURVE_UNSPECIFIED_68 = 68;
    public static final int CURVE_UNSPECIFIED_69 = 69;
    public static final int CURVE_UNSPECIFIED_70 = 70;
    public static final int CURVE_UNSPECIFIED_71 = 71;
    public static final int CURVE_UNSPECIFIED_72 = 72;
    public static final int SNORING_DAILY = 73;
    public static final int SNORING_WEEKLY = 80;
    public static final int SNORING_MONTHLY = 81;
    public static final int CURVE_UNSPECIFIED_82 = 82;
    public static final int CURVE_UNSPECIFIED_83 = 83;
    public static final int CURVE_UNSPECIFIED_84 = 84;
    public static final int CURVE_UNSPECIFIED_85 = 85;
    public static final int CURVE_UNSPECIFIED_86 = 86;
    public static final int CURVE_UNSPECIFIED_87 = 87;
    public static final int CURVE_UNSPECIFIED_88 = 88;
    public static final int CURVE_UNSPECIFIED_89 = 89;
    public static final int CURVE_UNSPECIFIED_96 = 96;
    public static final int CURVE_UNSPECIFIED_97 = 97;
    public static final int CURVE_UNSPECIFIED_98 = 98;
    public static final int CURVE_UNSPECIFIED_99 = 99;
    public static final int CURVE_UNSPECIFIED_100 = 100;
    public static final int CURVE_UNSPECIFIED_101 = 101;
    public static final int CURVE_UNSPECIFIED_102 = 102;

    /**
     * 每组为同一类曲线的日、周、月id
     */
    public static final int CHART_GROUPS[][] = {
            {   // 血压
                    BP_DAILY, BP_WEEKLY, BP_MONTHLY,
            }, {// 体重
                    WEIGHT_DAILY, WEIGHT_WEEKLY, WEIGHT_MONTHLY,
            }, {
                    CURVE_UNSPECIFIED_82, CURVE_UNSPECIFIED_83, CURVE_UNSPECIFIED_84
            }, {
                    FAT_DAILY, FAT_WEEKLY, FAT_MONTHLY,
            }, {
                    WATER_DAILY, WATER_WEEKLY, WATER_MONTHLY,
            }, {    // 基础代谢
                    BMR_DAILY, BMR_WEEKLY, BMR_MONTHLY,
            }, {    // 运动
                    EXERCISE_DAILY, EXERCISE_WEEKLY, EXERCISE_MONTHLY,
            }, {    // 血糖
                    BLOOD_SUGAR_DAILY, BLOOD_SUGAR_WEEKLY, BLOOD_SUGAR_MONTHLY,
            }, {    // 睡眠
                    SLEEP_DAILY, EXERCISE_DAILY_ALT, SLEEP_MONTHLY,
            }, {
                    CURVE_UNSPECIFIED_52, CURVE_UNSPECIFIED_53, CURVE_UNSPECIFIED_54
            }, {
                    LIPID_DAILY, LIPID_WEEKLY, LIPID_MONTHLY,
            }, {    // 血氧
                    OXYGEN_DAILY, OXYGEN_WEEKLY, OXYGEN_MONTHLY
            }, {
                    CURVE_UNSPECIFIED_64, CURVE_UNSPECIFIED_65, CURVE_UNSPECIFIED_66
            }, {
                    CURVE_UNSPECIFIED_67, CURVE_UNSPECIFIED_68, CURVE_UNSPECIFIED_69
            }, {
                    CURVE_UNSPECIFIED_70, CURVE_UNSPECIFIED_71, CURVE_UNSPECIFIED_72
            }, {
                    SNORING_DAILY, SNORING_WEEKLY, SNORING_MONTHLY
            }, {    // 肌肉量
                    MUSCLE_DAILY, MUSCLE_WEEKLY, MUSCLE_MONTHLY
            }, {
                    CURVE_UNSPECIFIED_85, CURVE_UNSPECIFIED_86, CURVE_UNSPECIFIED_87
            }, {
                    CURVE_UNSPECIFIED_88, CURVE_UNSPECIFIED_89, CURVE_UNSPECIFIED_96,
            }, {
                    CURVE_UNSPECIFIED_97, CURVE_UNSPECIFIED_98, CURVE_UNSPECIFIED_99,
            }, {
                    CURVE_UNSPECIFIED_100, CURVE_UNSPECIFIED_101, CURVE_UNSPECIFIED_102
            },
    };

    /**
     * Sends a page-start event when visible and a page-end event otherwise, so every start for a
     * name should be matched by an end with the same name string.
     */
    private void trackPage(boolean visible, String name) {
        if (visible) {
            MobclickAgent.onPageStart(name);
        } else {
            MobclickAgent.onPageEnd(name);
        }
    }

    /**
     * Maps a curve id to its page name and reports it; ids with no case, such as the
     * CURVE_UNSPECIFIED values, -1 or 0, fall through the switch silently. Example: curveId 8
     * matches BP_WEEKLY, so becoming visible sends a start for the weekly blood-pressure name.
     */
    private void trackCurvePage(boolean visible, int curveId) {
        switch (curveId) {
            case BP_DAILY:
                trackPage(visible, "血压曲线（日）");
                break;
            case BP_WEEKLY:
                trackPage(visible, "血压曲线（周）");
                break;
            case BP_MONTHLY:
                trackPage(visible, "血压曲线（月）");
                break;
            case WEIGHT_DAILY:
                trackPage(visible, "体重、bmi曲线（日）");
                break;
            case WEIGHT_WEEKLY:
                trackPage(visible, "体重、bmi曲线（周）");
                break;
            case WEIGHT_MONTHLY:
                trackPage(visible, "体重、bmi曲线（月）");
                break;
            case MUSCLE_DAILY:
                trackPage(visible, "肌肉量、肌肉比例曲线（日）");
                break;
            case MUSCLE_WEEKLY:
                trackPage(visible, "肌肉量、肌肉比例曲线（周）");
                break;
            case MUSCLE_MONTHLY:
                trackPage(visible, "肌肉量、肌肉比例曲线（月）");
                break;
            case FAT_DAILY:
                trackPage(visible, "去脂体重、内脏脂肪曲线（日）");
                break;
            case FAT_WEEKLY:
                trackPage(visible, "去脂体重、内脏脂肪曲线（周）");
                break;
            case FAT_MONTHLY:
                trackPage(visible, "去脂体重、内脏脂肪曲线（月）");
                break;
            case WATER_DAILY:
                trackPage(visible, "水含量、蛋白质曲线（日）");
                break;
            case WATER_WEEKLY:
                trackPage(visible, "水含量、蛋白质曲线（周）");
                break;
            case WATER_MONTHLY:
                trackPage(visible, "水含量、蛋白质曲线（月）");
                break;
            case BMR_DAILY:
                trackPage(visible, "基础代谢bmr曲线（日）");
                break;
            case BMR_WEEKLY:
                trackPage(visible, "基础代谢bmr曲线（周）");
                break;
            case BMR_MONTHLY:
                trackPage(visible, "基础代谢bmr曲线（月）");
                break;
            case EXERCISE_DAILY:
                trackPage(visible, "运动曲线（天）");
                break;
            case EXERCISE_WEEKLY:
                trackPage(visible, "运动曲线（周）");
                break;
            case EXERCISE_MONTHLY:
                trackPage(visible, "运动曲线（月）");
                break;
            case BLOOD_SUGAR_DAILY:
                trackPage(visible, "血糖曲线（日）");
                break;
            case BLOOD_SUGAR_WEEKLY:
                trackPage(visible, "血糖曲线（周）");
                break;
            case BLOOD_SUGAR_MONTHLY:
                trackPage(visible, "血糖曲线（月）");
                break;
            case SLEEP_DAILY:
                trackPage(visible, "睡眠曲线（日）");
                break;
            // EXERCISE_DAILY_ALT (21) sits in the weekly slot of the sleep group in CHART_GROUPS
            // and is reported here under the weekly sleep name.
            case EXERCISE_DAILY_ALT:
                trackPage(visible, "睡眠曲线（周）");
                break;
            case SLEEP_MONTHLY:
                trackPage(visible, "睡眠曲线（月）");
                break;
            case LIPID_DAILY:
                trackPage(visible, "血脂曲线（天）");
                break;
            case LIPID_WEEKLY:
                trackPage(visible, "血脂曲线（周）");
                break;
            case LIPID_MONTHLY:
                trackPage(visible, "血脂曲线（月）");
                break;
            case OXYGEN_DAILY:
                trackPage(visible, "血氧曲线（日）");
                break;
            case OXYGEN_WEEKLY:
                trackPage(visible, "血氧曲线（周）");
                break;
            case OXYGEN_MONTHLY:
                trackPage(visible, "血氧曲线（月）");
                break;
            case SNORING_DAILY:
                trackPage(visible, "止鼾枕曲线（日）");
                break;
            case SNORING_WEEKLY:
                trackPage(visible, "止鼾枕曲线（周）");
                break;
            case SNORING_MONTHLY:
                trackPage(visible, "止鼾枕曲线（月）");
                break;
        }
    }

    /**
     * Because setArguments is overridden, calling it here also fills url and curveId at once.
     * Example: newInstance(u, 18) yields curveId 18, which is BLOOD_SUGAR_WEEKLY.
     */
    public static Fragment newInstance(String url, int curveId) {
        Fragment webViewFragment = new CurveWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putInt(ID_KEY, curveId);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * It is an inner, non-static class so that its callbacks can reach the fragment's hint view
     * and its activity.
     */
    class CurveWebViewClient extends WebViewClient {

        /**
         * Hides the loading hint once the page has finished.
         */
        public void onPageFinished(WebView view, String url) {
            getHintView().setVisibility(View.GONE);
        }

        /**
         * Shows the hint again for every navigation, including links that shouldOverrideUrlLoading
         * reloads in this view.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            getHintView().setVisibility(View.VISIBLE);
        }

        /**
         * On a load error the hint is hidden and a dialog shows the WebView's error description;
         * pressing OK finishes the whole hosting activity, not just this fragment.
         */
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            getHintView().setVisibility(View.GONE);
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(description);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            alertDialog.show();
        }

        /**
         * Loads every followed link in this same WebView; returning true tells the WebView the
         * navigation is handled here, so it is not passed to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Needs url and curveId already set by setArguments; onCreateView calls it with the freshly
     * inflated layout.
     */
    @JavascriptInterface
    public void init(View view) {
        webView = (WebView) view.findViewById(R.id.kyun_health_webview);
        hintView = (TextView) view.findViewById(R.id.tv_hint);
        // Uses the curve id as the WebView's view id, so each curve's WebView gets its own id when
        // an id is known.
        if (curveId != -1)
            webView.setId(curveId);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The client is set before loadUrl so that the first load already drives the hint view.
        webView.setWebViewClient(new CurveWebViewClient());
        webView.setDrawingCacheEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks that visibility tracking may start; any setUserVisibleHint calls that arrive
        // before this are ignored.
        created = true;
    }

    @JavascriptInterface
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.kyun_activity_area_web_view, container, false);
        init(view);
        return view;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops any load in progress and drops the back/forward history when the fragment stops;
        // the WebView and its current page are kept.
        webView.stopLoading();
        webView.clearHistory();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // These values are read back from the bundle that was just stored; getInt yields 0 when
        // the bundle has no id, so curveId is then 0, not -1.
        curveId = getArguments().getInt(ID_KEY);
        url = getArguments().getString(URL_KEY);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!created) return;
        trackCurvePage(isVisibleToUser, curveId);

    }

    /**
     * Returns the hint view found in init, so the client callbacks rely on init having run first.
     */
    private TextView getHintView() {
        return hintView;
    }
}
