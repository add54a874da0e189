/*
 * Wraps a Baidu LocationClient set up for high-accuracy bd09ll positioning with address lookup,
 * and passes a single fix to one LbsHelperListener. Callers create it with newInstance or the
 * constructor, attach a listener with setListener, then call startLocation. The inner listener
 * stops the client on the first result and reports it. A GeofenceClient is built alongside it and
 * exposed as a public field.
 */
package com.ixlelor.tools;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlelor.ixlelor_base.BaseApp;

/**
 * 获取LBS地址信息
 */
public class LBSHelper {
    private LocationClient mLocationClient; // 百度定位
    public GeofenceClient mGeofenceClient; // 百度围栏定位
    private MyLocationListener mMyLocationListener; // 百度定位监听器
    private LbsHelperListener mListener; // 定位监听器

    /**
     * 创建对象
     * @return
     */
    public static LBSHelper newInstance(){
        return new LBSHelper();
    }

    /**
     * 构造函数
     */
    public LBSHelper(){
        // Both clients are built from BaseApp's application context, so no Activity is needed to
        // create the helper.
        mLocationClient = new LocationClient(BaseApp.getInstance().getApplicationContext());

        // 注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());

        mGeofenceClient = new GeofenceClient(BaseApp.getInstance().getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系，
        option.setScanSpan(5000); // 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的,单位毫秒
        option.setIsNeedAddress(true); // 可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true); // 可选，是否需要手机经纬度方向
        mLocationClient.setLocOption(option);
    }

    /**
     * 开启定位
     */
    public void startLocation(){
        // The client is started only if it is not already running, and requestLocation runs either
        // way, so a call while running just asks for another fix.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
    }

    /**
     * 百度定位监听器
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The first result stops the client, so despite the 5000 ms scan span only one
            // location is delivered per start; a later startLocation starts it again.
            mLocationClient.stop();
            // With no listener set, the result is dropped after the client stops. A null location
            // reports failure; otherwise it reports success with the location and a null address
            // component.
            if (mListener != null) {
                if (bdLocation == null) {
                    mListener.onReceive(false, null, null);
                } else {
                    mListener.onReceive(true, bdLocation, null);
                }
            }
        }
    }

    /**
     * 设置地址监听器
     * @param listener
     */
    public LBSHelper setListener(LbsHelperListener listener){
        mListener = listener;
        return this;
    }

    /**
     * 地址信息监听器
     */
    public interface LbsHelperListener{
        /**
         * isSuccess is false only when the SDK delivers a null location; this class passes null
         * for addcomponent in both cases.
         */
        public void onReceive(boolean isSuccess, BDLocation bdLocation, ReverseGeoCodeResult.AddressComponent addcomponent);
    }
}
