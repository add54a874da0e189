/*
 * Parses a response's result and res_info. When result is 0, it starts a location request through
 * LBSHelper and returns true at once. The location callback later copies the Baidu location fields
 * into an LbsBean. If a province was resolved, it sends them as an orderLocationAdd request
 * together with the current UploadInfoActivity.order_id. Any other result returns false and starts
 * no location request.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.LBSHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMaterialJsonItems extends BaseJsonItem {

    /**
     * Created afresh in the location callback just before getLbsParams fills it, so getLbsParams
     * depends on that order of steps.
     */
    private RequestParams rpLbs;

    @Override
    public boolean parseData(JSONObject data) throws JSONException {

        result = data.getInt("result");
        res_info = data.getString("res_info");
        if (result == 0) {
            // The listener fires after parseData has already returned true, so the location report
            // never changes this parse result.
            LBSHelper.newInstance().setListener(new LBSHelper.LbsHelperListener() {
                @Override
                public void onReceive(boolean received, BDLocation bdLocation, ReverseGeoCodeResult
                        .AddressComponent addressComponent) {
                    // Latitude, longitude, radius and location type are turned into strings by
                    // concatenation with an empty string. A missing or empty province skips the
                    // report entirely.
                    if (received && bdLocation != null) {
                        LbsBean lbsBean = new LbsBean();
                        lbsBean.latitude = "" + bdLocation.getLatitude();
                        lbsBean.lontitude = "" + bdLocation.getLongitude();
                        lbsBean.radius = "" + bdLocation.getRadius();
                        lbsBean.province = bdLocation.getProvince();
                        lbsBean.city = bdLocation.getCity();
                        lbsBean.county = bdLocation.getDistrict();
                        lbsBean.street = bdLocation.getStreet();
                        lbsBean.street_id = bdLocation.getStreetNumber();
                        lbsBean.ret_code = "" + bdLocation.getLocType();
                        lbsBean.address = bdLocation.getAddrStr();
                        if (!TextUtils.isEmpty(lbsBean.province)){
                            NormalJsonSceneBase sceneBaseLbs = new NormalJsonSceneBase();
                            rpLbs = new RequestParams();
                            sceneBaseLbs.doScene(null, new BaseJsonItems(), "order",
                                    getLbsParams(lbsBean));
                        }
                    }
                }
            }).startLocation();
            return true;
        } else {
            return false;
        }
    }

    private String[] getLbsParams(LbsBean lbsBean) {
        rpLbs.putParam("action", "orderLocationAdd");
        // order_id is read when the location arrives, not when the response was parsed, so it
        // reflects whatever value the upload screen holds at that moment.
        rpLbs.putParam("order_id", UploadInfoActivity.order_id);
        rpLbs.putParam("latitude", lbsBean.latitude);
        rpLbs.putParam("lontitude", lbsBean.lontitude);
        rpLbs.putParam("radius", lbsBean.radius);
        rpLbs.putParam("province", lbsBean.province);
        rpLbs.putParam("city", lbsBean.city);
        rpLbs.putParam("county", lbsBean.county);
        rpLbs.putParam("street", lbsBean.street);
        rpLbs.putParam("street_id", lbsBean.street_id);
        rpLbs.putParam("ret_code", lbsBean.ret_code);
        rpLbs.putParam("address", lbsBean.address);
        rpLbs.putParam("scene", "100");
        return rpLbs.getParams();

    }
}
