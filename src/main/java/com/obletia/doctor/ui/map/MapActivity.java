/*
 * Shows a destination, read from the intent extras "lat", "lng" and "addr", on the map and hands
 * navigation off to an installed map app. The base class calls initData, which reads the extras,
 * builds the app menu from installed packages and requests permissions. Only when every permission
 * is granted does initMap centre the camera, add the marker, register this class as the location
 * source and wire the navigate button. The button opens showMapAppDialog, which passes the chosen
 * item's code to navigateWithMapApp. Location fixes reach onLocationChanged and go to the listener
 * stored by activate.
 */
package com.obletia.doctor.ui.map;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.widget.ActionSheetDialog;
import com.obletia.doctor.R;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.ArrayList;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;

public class MapActivity extends SupportMapFragmentActivity implements LocationSource, TencentLocationListener {
    /**
     * Set once in initData from the "lat" extra and used when the navigation URIs are built.
     */
    private double latitude;

    private double longitude;

    /**
     * Shown in addressView and used as the destination name in the qqmap and androidamap URIs.
     */
    private String address;

    /**
     * Holds the same latitude/longitude pair as a LatLng for the camera, the marker and the bd09ll
     * conversion.
     */
    private LatLng destination;

    /**
     * Menu items whose mResId carries an app code from 0 to 3 for navigateWithMapApp's switch, not
     * a resource id. initData fills it, and showMapAppDialog adds the store item when the list is
     * empty.
     */
    private ArrayList<DialogMenuItem> mapAppOptions = new ArrayList<>();
    /**
     * Null until the map calls activate, and onLocationChanged checks it before forwarding.
     */
    private OnLocationChangedListener locationChangedListener;

    @Override
    public void onClick(View view) {

    }


    //将腾讯地图坐标转换为百度坐标
    public static LatLng toBaiduCoordinate(LatLng latLng) {
        // Takes longitude as x and latitude as y and turns the point into polar form (radius z,
        // angle theta). It adds small sine and cosine terms to each, turns the point back, then
        // shifts longitude by 0.0065 and latitude by 0.006. The result is built in LatLng order
        // (lat, lng).
        double x = latLng.longitude;
        double y = latLng.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double lng = z * Math.cos(theta) + 0.0065;
        double lat = z * Math.sin(theta) + 0.006;
        return new LatLng(lat, lng);
    }

    /**
     * Receives the single combined result of the permission request; when it is false, initMap
     * never runs, so no marker is added and the navigate button gets no listener.
     */
    private void onPermissionResult(Boolean isGranted) throws Throwable {
        if (isGranted) {
            LogUtils2.log("显示地图");
            initMap();

        } else {
            ToastUtils.show(getApplicationContext(), "请开启权限后使用地图功能");
        }
    }

    private void showMapAppDialog() {
        // The store entry (code 0) is added only when no map app was found. The list persists, so
        // later opens reuse that one entry instead of adding it again.
        if (mapAppOptions.size() == 0) {
            mapAppOptions.add(new DialogMenuItem("下载腾讯地图", 0));
        }
        ActionSheetDialog mMenuDialog = new ActionSheetDialog(this, mapAppOptions, null).isTitleShow(false).itemTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ky_theme_color)).cancelTextSize(16).itemHeight(50);
        mMenuDialog.setOnOperItemClickL(new OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, final View view, int position, long id) {

                LogUtils2.log("点击:" + position);
                mMenuDialog.dismiss();
                // The dialog was built from mapAppOptions, so the clicked position indexes that
                // list directly. For example, with codes [2, 3], position 0 gives code 2.
                navigateWithMapApp(mapAppOptions.get(position).mResId);
            }

        });

        mMenuDialog.show();
    }

    private void navigateWithMapApp(int mapApp) {
        Intent intent = new Intent();
        StringBuilder uri = new StringBuilder();
        // Only case 0 sets ACTION_VIEW; cases 1 to 3 build an app-specific scheme URI that becomes
        // the intent's data.
        switch (mapApp) {
            //腾讯地图
            case 1:
                uri.append("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&referer=YOUR_TENCENT_MAP_KEY" +
                        "&tocoord=");
                // tocoord takes "lat,lng", the order used here.
                uri.append(String.valueOf(latitude)).append(",").append(String.valueOf(longitude));
                uri.append("&to=").append(address);
                break;
            //高德地图
            case 2:
                uri.append("androidamap://navi?dev=1").append("&poiname=").append(address).
                        append("&lat=").append(String.valueOf(latitude))
                        .append("&lon=").append(String.valueOf(longitude)).
                        append("&sourceApplication=").append(getApplicationContext().getPackageName());
                break;
            //百度地图
            case 3:

                // The URI declares coord_type=bd09ll, so the destination is converted first
                // instead of passing latitude and longitude unchanged.
                LatLng latLng = toBaiduCoordinate(destination);
                uri.append("baidumap://map/navi?"+
                        "coord_type=bd09ll&"+
                        "location=")
                        .append(String.valueOf(latLng.latitude)).append(",")
                        .append(String.valueOf(latLng.longitude))
                        .append("&src=")
                        .append(getApplicationContext().getPackageName());
                break;

            //下载腾讯地图
            case 0:
                intent.setAction(Intent.ACTION_VIEW);
                uri.append("market://details?id=com.tencent.map");
                break;
        }
        intent.setData(Uri.parse(uri.toString()));
        startActivity(intent);
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Keeping the map's listener lets onLocationChanged push fixes to the my-location layer.
        locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int ret, String reason) {
        LogUtils2.log("MapActivity定位信息:"+tencentLocation.getAddress());

        // Forwards only successful fixes, and only once activate has supplied a listener.
        if(ret == TencentLocation.ERROR_OK && locationChangedListener != null){
            // The listener takes a platform Location, so provider, position, accuracy and bearing
            // are copied across field by field.
            Location location = new Location(tencentLocation.getProvider());

            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            location.setBearing(tencentLocation.getBearing());
            locationChangedListener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    protected void initData() {
        LogUtils2.log("显示地图");
        // The "lat" and "lng" extras must be strings that parse as doubles; otherwise parseDouble
        // throws before the screen is set up.
        latitude = Double.parseDouble(getIntent().getExtras().getString("lat"));
        longitude = Double.parseDouble(getIntent().getExtras().getString("lng"));
        address = getIntent().getExtras().getString("addr");
        destination = new LatLng(latitude, longitude);
        addressView.setText(address);

        // Codes 1, 2 and 3 are added in this fixed order, and each only if its package is
        // installed. With just the second and third installed, the list is [2, 3].
        if (AppUtils.isPackageInstalled(getApplicationContext(),
                "com.tencent.map")) {
            mapAppOptions.add(new DialogMenuItem("腾讯地图",1));
        }
        if (AppUtils.isPackageInstalled(getApplicationContext(),
                "com.autonavi.minimap")) {
            mapAppOptions.add(new DialogMenuItem("高德地图",2));
        }
        if (AppUtils.isPackageInstalled(getApplicationContext(),
                "com.baidu.BaiduMap")) {
            mapAppOptions.add(new DialogMenuItem("百度地图",3));
        }

        //请求定位、电话和存储权限，授权后显示地图
        MapActivity activity = this;
        // request emits one boolean, true only when all four permissions are granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(isGranted-> activity.onPermissionResult(isGranted));
    }

    protected void initMap() {

        // Centres on the destination at zoom 12 with no tilt and no rotation.
        CameraPosition cameraPosition = new CameraPosition(destination, 12,0,0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.moveCamera(cameraUpdate);
        MarkerOptions markerOptions = new MarkerOptions(destination);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.order_icon_map)).flat(true);
        map.addMarker(markerOptions);

        // Registering this class as the location source makes the map call activate, which
        // supplies the listener that onLocationChanged needs.
        map.setLocationSource(this);
        map.setMyLocationEnabled(true);
        map.setMyLocationStyle(new MyLocationStyle()
                .fillColor(ContextCompat.getColor(this,R.color.ky_theme_color))
                .strokeColor(ContextCompat.getColor(this,R.color.ky_theme_color))
                .myLocationType(1));
        // Wired only here, so navigation is possible only after permission is granted and the map
        // is set up.
        navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMapAppDialog();
            }
        });

    }
}
