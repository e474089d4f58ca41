/*
 * Base activity that inflates a layout holding the map fragment, an address text and a navigate
 * button, and exposes the map, its UI settings and those views to subclasses. initView sets up all
 * of them and the back action, turns on the scale view and compass, and only then calls the
 * subclass's initData.
 */
package com.obletia.doctor.ui.map;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;

//显示SupportMapFragment地图、地址和导航按钮的基类
public abstract class SupportMapFragmentActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private SupportMapFragment mapFragment;
    protected TencentMap map;
    protected UiSettings uiSettings;
    protected TextView addressView;
    protected AppCompatButton navigateButton;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_support_map_fragment);
        //配置地图操作

        fragmentManager = getSupportFragmentManager();
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_frag);
        // Must follow setContentView, because the fragment is found in the inflated layout.
        map = mapFragment.getMap();
        addressView = findViewById(R.id.tv_address);
        navigateButton = findViewById(R.id.btn_navigate);
        ActionBar actionBar = (ActionBar)findViewById(R.id.action_bar);
        actionBar.setTitle("地图");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBack(View v) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        uiSettings = map.getUiSettings();
        uiSettings.setScaleViewEnabled(true);//设置控件
        uiSettings.setCompassEnabled(true);//开启指南针
        // Called last so a subclass's initData sees map, uiSettings, addressView and
        // navigateButton already assigned.
        initData();
    }
}
