/*
 * Parses a reply that may carry a discount object; on result 0 only its img string is taken, while
 * title and o2oQrCodeBean keep their initial values.
 */
package com.ixlelor.ixlelor_marchant.ui.o2o;

import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeBean;
import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class O2oDiscountJsonItems extends BaseJsonItem
{
    public String img = null;
    public String title = null;
    public O2oQrCodeBean o2oQrCodeBean;

    @Override
    public boolean parseData(JSONObject obj) throws JSONException
    {
        boolean ret = false;
        result = obj.getInt("result");
        res_info = obj.getString("res_info");
        if (result == 0)
        {
                JSONObject discount_object = obj.optJSONObject("discount");
                // optJSONObject yields null when discount is absent or not an object, and this
                // guard skips img in those cases.
                if(discount_object!=null&&!discount_object.equals(null)&&!discount_object.equals(""))
                {
                    img = discount_object.optString("img");
                }
            // Success depends only on result being 0, whether or not a discount was present.
            ret = true;
        }
        return ret;
    }
}
