/*
 * Three questionnaire fragments share one container and are switched by hide and show rather than
 * replace, so each keeps its state after its first visit. The intent's ids go into one Bundle
 * under swapped names, and each fragment receives its own copy as arguments. current records the
 * shown tab, -1 before the first; show adds a fragment only on its first visit and recolours the
 * whole tab row.
 */
package com.obletia.doctor.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.fragment.HealthTestItemFragment;
import com.obletia.doctor.fragment.PhysiqueFragment;
import com.obletia.doctor.fragment.RiskEvaluateFragment;

/**
 * 健康调查问卷: a member's questionnaires in three tabs, the mental tests (HealthTestItemFragment),
 * the TCM constitution test (PhysiqueFragment) and the single-disease risk evaluations
 * (RiskEvaluateFragment). Started with "vipUserId" (the IM user id) and "userId" (the vip id);
 * each tab gets them as "userId" and "vipId".
 */
public class HealthQuestionActivity extends BaseActivity {
    /**
     * Tab labels; their order fixes which fragment sits at each index of fragments and tabViews.
     */
    private static final String[] TABS = {"心理测试", "体质辨识", "风险评估"};

    private final Fragment[] fragments = new Fragment[TABS.length];
    private final TextView[] tabViews = new TextView[TABS.length];
    /**
     * -1 means nothing is shown yet, so the first call to show hides nothing.
     */
    private int current = -1;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_health_question);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("健康调查问卷");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }
        });
        Bundle args = new Bundle();
        // The names are swapped on purpose: the extra "vipUserId" is passed on as "userId", and
        // the extra "userId" as "vipId".
        args.putString("userId", getIntent().getStringExtra("vipUserId"));
        args.putString("vipId", getIntent().getStringExtra("userId"));
        fragments[0] = new HealthTestItemFragment();
        fragments[1] = new PhysiqueFragment();
        fragments[2] = new RiskEvaluateFragment();
        LinearLayout tabs = (LinearLayout) findViewById(R.id.ll_health_question_tabs);
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            // Each fragment gets its own copy of the ids, so changes one fragment makes to its
            // arguments do not reach the others.
            fragments[i].setArguments(new Bundle(args));
            TextView tab = new TextView(this);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> show(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabViews[i] = tab;
        }
        show(0);
    }

    /** Hides the shown tab and shows the chosen one, adding it the first time. */
    private void show(int index) {
        // Tapping the tab already shown returns early, avoiding an empty transaction and a
        // needless recolour.
        if (index == current) {
            return;
        }
        androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            t.hide(fragments[current]);
        }
        // Adds the fragment to the container on its first visit only; later visits just show the
        // hidden instance.
        if (!fragments[index].isAdded()) {
            t.add(R.id.fl_health_question, fragments[index]);
        }
        t.show(fragments[index]).commit();
        current = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.ky_theme_color : R.color.ky_color_7a7a7a));
        }
    }

    @Override
    public void onClick(View v) {
    }
}
