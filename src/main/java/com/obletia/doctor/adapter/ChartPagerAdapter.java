/*
 * Supplies three fragment pages for one chart screen, each a CurveWebFragment that loads a web
 * chart for a single measurement type. The type given to the constructor selects a row of
 * CHART_URLS and the matching row of CurveWebFragment.CHART_GROUPS. The page position selects the
 * column: day, week or month, in the order the URLs are listed. The user and vip ids are formatted
 * into the chosen URL.
 */
package com.obletia.doctor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obletia.doctor.fragment.CurveWebFragment;

public class ChartPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each TYPE_ value is a row index into CHART_URLS and into CurveWebFragment.CHART_GROUPS, so
     * it must equal the position of its row. For example, TYPE_PILLOW = 15 selects the pillow row.
     * Weight rows 6 to 10 sit after it at 16 to 20 rather than beside 1 to 5, so a new type
     * belongs at the end of both the constants and the array.
     */
    public static final int TYPE_BLOOD_PRESSURE = 0;
    public static final int TYPE_WEIGHT_1 = 1;
    public static final int TYPE_WEIGHT_2 = 2;
    public static final int TYPE_WEIGHT_3 = 3;
    public static final int TYPE_WEIGHT_4 = 4;
    public static final int TYPE_WEIGHT_5 = 5;
    public static final int TYPE_SPORT = 6;
    public static final int TYPE_BLOOD_SUGAR = 7;
    public static final int TYPE_SLEEP = 8;
    public static final int TYPE_HBA1C = 9;
    public static final int TYPE_BLOOD_LIPID = 10;
    public static final int TYPE_BLOOD_OXYGEN = 11;
    public static final int TYPE_URIC_ACID = 12;    //尿酸
    public static final int TYPE_WAISTLINE = 13;    //腰围线
    public static final int TYPE_TEMPERATURE = 14;     //体温
    public static final int TYPE_PILLOW = 15;
    public static final int TYPE_WEIGHT_6 = 16;
    public static final int TYPE_WEIGHT_7 = 17;
    public static final int TYPE_WEIGHT_8 = 18;
    public static final int TYPE_WEIGHT_9 = 19;
    public static final int TYPE_WEIGHT_10 = 20;

    /**
     * Twenty-one rows, indexed 0 to 20, each holding three URLs ordered day, week, month to match
     * pages 0, 1 and 2. Every URL has two %s slots that String.format fills in order with userId
     * and then vipId. With userId "12" and vipId "7", row 0 column 1 becomes the bloodPressWeek
     * page with userId=12&vipId=7.
     */
    public static final String CHART_URLS[][] = {
            {
                    "https://www.vitals.example/charts/bloodPressDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/bloodPressWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/bloodPressMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight1.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight1.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight1.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight2.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight2.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight2.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight3.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight3.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight3.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight4.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight4.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight4.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight5.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight5.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight5.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/sportDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/sportWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/sportMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/bloodSugarDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/bloodSugarWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/bloodSugarMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/sleepDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/sleepWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/sleepMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/hbA1cDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/hbA1cWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/hbA1cMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/bloodLipidDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/bloodLipidWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/bloodLipidMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/bloodOxygenDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/bloodOxygenWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/bloodOxygenMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/uricAcidDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/uricAcidWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/uricAcidMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/waistlineDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/waistlineWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/waistlineMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/temperatureDay.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/temperatureWeek.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/temperatureMonth.html?userId=%s&vipId=%s"
            },
            {"https://www.vitals.example/charts/pillowDataStatisticsDay.html?userId=%s&vipId=%s",
             "https://www.vitals.example/charts/pillowDataStatisticsWeek.html?userId=%s&vipId=%s",
             "https://www.vitals.example/charts/pillowDataStatisticsMonth.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight6.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight6.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight6.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight7.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight7.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight7.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight8.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight8.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight8.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight9.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight9.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight9.html?userId=%s&vipId=%s"
            },
            {
                    "https://www.vitals.example/charts/dayWeight10.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/weekWeight10.html?userId=%s&vipId=%s",
                    "https://www.vitals.example/charts/monthWeight10.html?userId=%s&vipId=%s"
            }
    };


    /**
     * Set once in the constructor, so every page shows the same user. Showing another user or type
     * needs a new adapter.
     */
    private String userId, vipId;
    private int chartType;

    public ChartPagerAdapter(FragmentManager fm, int type, String userId, String vipId) {
        super(fm);
        this.userId = userId;
        this.vipId = vipId;
        // The type is not checked here. A value outside 0 to 20 fails with an index exception only
        // when getItem first runs.
        chartType = type;
    }

    /**
     * FragmentPagerAdapter calls this only when it has no existing fragment for the page, so a
     * fragment built here may be reused later.
     */
    @Override
    public Fragment getItem(int position) {
        // Positions 1 and 2 pick the week and month columns. Position 0, and any other value,
        // falls through to the day column. Because getCount is 3, the pager only asks for 0 to 2.
        switch (position) {
            case 1:
                return CurveWebFragment.newInstance(
                        String.format(CHART_URLS[chartType][1], userId, vipId),
                        CurveWebFragment.CHART_GROUPS[chartType][1]);
            case 2:
                return CurveWebFragment.newInstance(
                        String.format(CHART_URLS[chartType][2], userId, vipId),
                        CurveWebFragment.CHART_GROUPS[chartType][2]);
            case 0:
            default:
                return CurveWebFragment.newInstance(
                        String.format(CHART_URLS[chartType][0], userId, vipId),
                        CurveWebFragment.CHART_GROUPS[chartType][0]);
        }
    }

    /**
     * Fixed at three, one page per column in each CHART_URLS row.
     */
    @Override
    public int getCount() {
        return 3;
    }

}
