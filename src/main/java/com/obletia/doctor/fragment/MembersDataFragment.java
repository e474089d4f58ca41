/*
 * Shows one family member's latest readings for blood pressure, blood sugar, glycated hemoglobin
 * and blood lipids, each as text plus a status icon, and lets a tap on a section switch the host's
 * tab. onCreateView inflates the layout, bindViews caches the host activity and every value view
 * and then fills them through initData, and bindTabClicks wires the four section tiles last. The
 * host MembersDataActivity is the shared state: it supplies the data through getFourItemData and
 * receives tab choices through selectTab, so the fragment works only when attached to that
 * activity. The two string arguments travel in the arguments Bundle from newInstance and are read
 * back in onCreate.
 */
package com.obletia.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.FourItemDataEntity;
import com.obletia.doctor.ui.MembersDataActivity;
import com.obletia.doctor.utils.LogUtils2;

/**
 * 成员健康数据
 *
 */
public class MembersDataFragment extends Fragment {

    /**
     * Bundle keys used by newInstance to store the two arguments and by onCreate to read them
     * back, so both places must use these same constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled in onCreate from the arguments Bundle; each stays null when no arguments were set or
     * the key is absent.
     */
    private String paramOne;
    private String paramTwo;

    /**
     * The three bs text views hold the high pressure, low pressure and pulse values of the blood
     * pressure section, as bindViews and initData show.
     */
    private TextView bsHighText, bsLowText, bsPulseText;
    private ImageView bpHighIcon, bpLowIcon, bpPulseIcon;
    private TextView sugarAfterText, sugarBeforeText;
    private ImageView sugarAfterIcon, sugarBeforeIcon;
    private TextView hbA1cText;
    private ImageView hbA1cIcon;
    private TextView lipidTcText, lipidTgText, lipidHdlText, lipidLdlText;
    private ImageView lipidTcIcon, lipidTgIcon, lipidHdlIcon, lipidLdlIcon;

    /**
     * Set in bindViews from getActivity(); it must be set before initData or any tile click runs,
     * since both dereference it.
     */
    private MembersDataActivity activity;

    /**
     * Maps the four section tiles to host tab indexes 0 to 3 in the order bp, bs, sugar, lipid;
     * reordering these calls or indexes changes which tab each tile opens.
     */
    private void bindTabClicks(View fragmentView) {
        fragmentView.findViewById(R.id.rlayout_members_data_base_bp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectTab(0);
            }
        });
        fragmentView.findViewById(R.id.rlayout_members_data_base_bs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectTab(1);
            }
        });
        fragmentView.findViewById(R.id.rlayout_members_data_base_sugar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectTab(2);
            }
        });
        fragmentView.findViewById(R.id.rlayout_members_data_base_lipid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.selectTab(3);
            }
        });
    }

    /**
     * 绑定控件
     *
     * @param fragmentView
     */
    private void bindViews(View fragmentView) {
        // The cast throws ClassCastException if this fragment is attached to any other activity
        // type, and it must come first because initData, called at the end of this method, reads
        // data from this field.
        activity = (MembersDataActivity) getActivity();
        bsHighText = (TextView) fragmentView.findViewById(R.id.tv_members_data_bs_high_data);
        bsLowText = (TextView) fragmentView.findViewById(R.id.tv_members_data_bs_low_data);
        bsPulseText = (TextView) fragmentView.findViewById(R.id.tv_members_data_bs_pulse_data);

        sugarAfterText = (TextView) fragmentView.findViewById(R.id.tv_members_data_sugar_after_data);
        sugarBeforeText = (TextView) fragmentView.findViewById(R.id.tv_members_data_sugar_before_data);

        hbA1cText = (TextView) fragmentView.findViewById(R.id.tv_members_data_gh_data);

        lipidTcText = (TextView) fragmentView.findViewById(R.id.tv_members_data_bf_tc_data);
        lipidTgText = (TextView) fragmentView.findViewById(R.id.tv_members_data_bf_tg_data);
        lipidLdlText = (TextView) fragmentView.findViewById(R.id.tv_members_data_bf_ldl_data);
        lipidHdlText = (TextView) fragmentView.findViewById(R.id.tv_members_data_bf_hdl_data);

        bpHighIcon = (ImageView) fragmentView.findViewById(R.id.iv_blood_press_high);
        bpLowIcon = (ImageView) fragmentView.findViewById(R.id.iv_blood_press_low);
        bpPulseIcon = (ImageView) fragmentView.findViewById(R.id.iv_blood_press_pulse);

        sugarAfterIcon = (ImageView) fragmentView.findViewById(R.id.iv_sugar_after);
        sugarBeforeIcon = (ImageView) fragmentView.findViewById(R.id.iv_sugar_before);
        hbA1cIcon = (ImageView) fragmentView.findViewById(R.id.iv_cruorin);

        lipidTcIcon = (ImageView) fragmentView.findViewById(R.id.iv_blood_lipid_tc);
        lipidTgIcon = (ImageView) fragmentView.findViewById(R.id.iv_blood_lipid_tg);
        lipidLdlIcon = (ImageView) fragmentView.findViewById(R.id.iv_blood_lipid_ldl);
        lipidHdlIcon = (ImageView) fragmentView.findViewById(R.id.iv_blood_lipid_hdl);

        // Runs only after every view field above is assigned, because initData writes into all of
        // them and any unassigned field would throw a NullPointerException.
        initData();
    }

    /**
     * Fragments need a public no-argument constructor because the framework uses it to re-create
     * them, for example after a configuration change; arguments must go through newInstance
     * instead.
     */
    public MembersDataFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MembersDataFragment.
     */
    public static MembersDataFragment newInstance(String param1, String param2) {
        // Passing values through setArguments rather than fields lets them survive re-creation,
        // since the framework restores the arguments Bundle onto the new instance.
        MembersDataFragment fragment = new MembersDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the host's current summary into the views; a null summary clears everything, while a
     * present summary updates only the sections whose bean is non-null, leaving other sections
     * showing whatever they held before.
     */
    public void initData() {
        FourItemDataEntity fourItemDataEntity = activity.getFourItemData();
        // A null summary falls to the else branch, which blanks every text and resets every icon
        // to the normal drawable.
        if (null != fourItemDataEntity) {
            // Each of the four sections is handled on its own, so a missing bean for one section
            // does not stop the others from being shown.
            FourItemDataEntity.BloodPressBean bloodPressBean = fourItemDataEntity.getBloodPress();
            if (null != bloodPressBean) {
                bsHighText.setText(bloodPressBean.getHighPress());
                bsLowText.setText(bloodPressBean.getLowPress());
                // The status codes below are compared as strings with the literal first, so a null
                // code matches no branch without throwing; codes 0 to 3 pick the small, normal,
                // pian and big drawables in that order, and any other value leaves the icon's
                // current background unchanged.
                bsPulseText.setText(bloodPressBean.getPulse());
                //设置亮灯状态
                //高压
                if ("0".equals(bloodPressBean.getHighPressType())) {//偏低
                    bpHighIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(bloodPressBean.getHighPressType())) {//正常
                    bpHighIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(bloodPressBean.getHighPressType())) {//偏高
                    bpHighIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(bloodPressBean.getHighPressType())) {//过高
                    bpHighIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
                //低压
                if ("0".equals(bloodPressBean.getLowPressType())) {//偏低
                    bpLowIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(bloodPressBean.getLowPressType())) {//正常
                    bpLowIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(bloodPressBean.getLowPressType())) {//偏高
                    bpLowIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(bloodPressBean.getLowPressType())) {//过高
                    bpLowIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
                //脉搏
                if ("0".equals(bloodPressBean.getPulseType())) {//偏低
                    bpPulseIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(bloodPressBean.getPulseType())) {//正常
                    bpPulseIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(bloodPressBean.getPulseType())) {//偏高
                    bpPulseIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(bloodPressBean.getPulseType())) {//过高
                    bpPulseIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
            }
            // Blood sugar uses the same 0 to 3 code mapping: the after-meal value and its code
            // come from getBloodSugar and getBloodSugarType, the fasting value and its code from
            // the getEmptyBloodSugar pair.
            FourItemDataEntity.BloodSugarBean bloodSugarBean = fourItemDataEntity.getBloodSugar();
            if (null != bloodSugarBean) {
                sugarAfterText.setText(bloodSugarBean.getBloodSugar());
                sugarBeforeText.setText(bloodSugarBean.getEmptyBloodSugar());
                //设置亮灯状态
                //餐后
                if ("0".equals(bloodSugarBean.getBloodSugarType())) {//偏低
                    sugarAfterIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(bloodSugarBean.getBloodSugarType())) {//正常
                    sugarAfterIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(bloodSugarBean.getBloodSugarType())) {//偏高
                    sugarAfterIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(bloodSugarBean.getBloodSugarType())) {//过高
                    sugarAfterIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
                //空腹
                if ("0".equals(bloodSugarBean.getEmptyBloodSugarType())) {//偏低
                    sugarBeforeIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(bloodSugarBean.getEmptyBloodSugarType())) {//正常
                    sugarBeforeIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(bloodSugarBean.getEmptyBloodSugarType())) {//偏高
                    sugarBeforeIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(bloodSugarBean.getEmptyBloodSugarType())) {//过高
                    sugarBeforeIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
            }
            FourItemDataEntity.HbA1cBean hbA1cBean = fourItemDataEntity.getHbA1c();
            if (null != hbA1cBean) {
                // The percent sign is appended by string concatenation, so a stored value of 6.5
                // is shown as 6.5%; the other sections show their values as given.
                hbA1cText.setText(hbA1cBean.getHbA1c() + "%");
                //设置亮灯状态
                //糖化
                if ("0".equals(hbA1cBean.getType())) {//偏低
                    hbA1cIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(hbA1cBean.getType())) {//正常
                    hbA1cIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(hbA1cBean.getType())) {//偏高
                    hbA1cIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(hbA1cBean.getType())) {//过高
                    hbA1cIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
            }
            // Four lipid values share the same code mapping; the text setters run in TC, TG, HDL,
            // LDL order while the icon checks run TC, TG, LDL, HDL, which only matters when moving
            // lines between the two groups.
            FourItemDataEntity.BloodLipidBean bloodLipidBean = fourItemDataEntity.getBloodLipid();
            if (null != bloodLipidBean) {
                lipidTcText.setText(bloodLipidBean.getTc());
                lipidTgText.setText(bloodLipidBean.getTg());
                lipidHdlText.setText(bloodLipidBean.getHdl());
                lipidLdlText.setText(bloodLipidBean.getLdl());
                //设置亮灯状态
                //总胆固醇
                if ("0".equals(bloodLipidBean.getTcType())) {//偏低
                    lipidTcIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(bloodLipidBean.getTcType())) {//正常
                    lipidTcIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(bloodLipidBean.getTcType())) {//偏高
                    lipidTcIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(bloodLipidBean.getTcType())) {//过高
                    lipidTcIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
                //甘油三酯
                if ("0".equals(bloodLipidBean.getTgType())) {//偏低
                    lipidTgIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(bloodLipidBean.getTgType())) {//正常
                    lipidTgIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(bloodLipidBean.getTgType())) {//偏高
                    lipidTgIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(bloodLipidBean.getTgType())) {//过高
                    lipidTgIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
                //低密度脂蛋白
                if ("0".equals(bloodLipidBean.getLdlType())) {//偏低
                    lipidLdlIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(bloodLipidBean.getLdlType())) {//正常
                    lipidLdlIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(bloodLipidBean.getLdlType())) {//偏高
                    lipidLdlIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(bloodLipidBean.getLdlType())) {//过高
                    lipidLdlIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
                //高密度脂蛋白
                if ("0".equals(bloodLipidBean.getHdlType())) {//偏低
                    lipidHdlIcon.setBackgroundResource(R.drawable.record_icon_small);
                } else if ("1".equals(bloodLipidBean.getHdlType())) {//正常
                    lipidHdlIcon.setBackgroundResource(R.drawable.record_icon_normal);
                } else if ("2".equals(bloodLipidBean.getHdlType())) {//偏高
                    lipidHdlIcon.setBackgroundResource(R.drawable.record_icon_pian);
                } else if ("3".equals(bloodLipidBean.getHdlType())) {//过高
                    lipidHdlIcon.setBackgroundResource(R.drawable.record_icon_big);
                }
            }
        } else {
            //血压
            bsHighText.setText("");
            // With no summary at all, every text is blanked and every icon shows the normal
            // drawable rather than a low or high state.
            bsLowText.setText("");
            bsPulseText.setText("");
            bpHighIcon.setBackgroundResource(R.drawable.record_icon_normal);
            bpLowIcon.setBackgroundResource(R.drawable.record_icon_normal);
            bpPulseIcon.setBackgroundResource(R.drawable.record_icon_normal);
            //血糖
            sugarAfterText.setText("");
            sugarBeforeText.setText("");
            sugarAfterIcon.setBackgroundResource(R.drawable.record_icon_normal);
            sugarBeforeIcon.setBackgroundResource(R.drawable.record_icon_normal);
            //糖化
            hbA1cText.setText("");
            hbA1cIcon.setBackgroundResource(R.drawable.record_icon_normal);
            //血脂
            lipidTcText.setText("");
            lipidTgText.setText("");
            lipidHdlText.setText("");
            lipidLdlText.setText("");
            lipidTcIcon.setBackgroundResource(R.drawable.record_icon_normal);
            lipidTgIcon.setBackgroundResource(R.drawable.record_icon_normal);
            lipidLdlIcon.setBackgroundResource(R.drawable.record_icon_normal);
            lipidHdlIcon.setBackgroundResource(R.drawable.record_icon_normal);
        }

    }

    /**
     * Only delegates to the superclass; the host activity is read later in bindViews, not here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Arguments are read here, before onCreateView, so the two parameter fields are already set
     * when the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this check, a fragment created through the constructor instead of newInstance
        // would throw a NullPointerException here.
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Order of steps: inflate, then bind views and fill data, then attach tile listeners, then
     * return the view to the framework.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        fragmentView = inflater.inflate(R.layout.fragment_members_data_base, container, false);
        // At this point the fragment is attached, so getActivity() inside bindViews returns the
        // host.
        bindViews(fragmentView);
        // Listeners are attached after bindViews has set the activity field, which their click
        // handlers call into.
        bindTabClicks(fragmentView);
        return fragmentView;
    }

    /**
     * Called when a fragment transaction shows or hides this fragment; it only logs the new state
     * and does not reload data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils2.log("memberfragment", "onHiddenChanged:" + hidden);
    }

    /**
     * Only logs; data shown stays what initData set when the view was created unless something
     * calls initData again.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.log("memberfragment", "onResume");

    }
}
