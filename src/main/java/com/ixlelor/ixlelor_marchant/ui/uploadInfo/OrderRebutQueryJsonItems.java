/*
 * Parses the rebut-query reply into upload groups. Each row of result_rows becomes a
 * GroupUploadBean, and each entry of its group array becomes an UploadBean. That bean carries the
 * row's title, id and required count, plus the reply-wide rebut_type. showTitle is set only on the
 * first entry of a row. Beans from every row except the last are appended to
 * mUploadBeansNecessary, and those from the last row go to mUploadBeansAssest. Parsing twice into
 * one instance appends to all the lists again.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询驳回资料
 */
public class OrderRebutQueryJsonItems extends BaseJsonItem {

    /**
     * Set from return_result on success; optInt yields 0 when the key is missing.
     */
    public int rebut_type = 0;
    public ArrayList<GroupUploadBean> groupUploadBeans = new ArrayList<GroupUploadBean>();

    /**
     * Scratch reference reassigned for each row; after parsing it points at the last group.
     */
    GroupUploadBean groupUploadBean;

    /**
     * Beans of all rows before the last, in row order.
     */
    public ArrayList<UploadBean> mUploadBeansNecessary = new ArrayList<UploadBean>();
    /**
     * Beans of the last row only; the last group's uploadBeans is this same list object.
     */
    public ArrayList<UploadBean> mUploadBeansAssest = new ArrayList<UploadBean>();

    @Override
    public boolean parseData(JSONObject obj) throws JSONException {
        boolean b = false;
        this.result = obj.getInt("result");
        this.res_info = obj.getString("res_info");
        if (this.result == 0) {
            JSONObject obj_return_result = obj.optJSONObject("return_result");
            rebut_type = obj_return_result.optInt("rebut_type");
            JSONArray arr_result_rows = obj_return_result.optJSONArray("result_rows");

            for (int i = 0; i < arr_result_rows.length(); i++) {
                groupUploadBean = new GroupUploadBean();
                JSONObject groupObj = arr_result_rows.optJSONObject(i);
                groupUploadBean.group_id = groupObj.optInt("group_id");
                groupUploadBean.require_number = groupObj.optInt("require_number");
                groupUploadBean.title = groupObj.optString("title");

                //存储uploadbeans用，根据最后一组来判断是必须上传和按需上传
                //如果为最后一组，则存储以按需上传为标识
                if (i == arr_result_rows.length() - 1) {
                    // The last row is treated as the on-demand group. With a single row, that row
                    // is the last, so every bean lands here and mUploadBeansNecessary stays empty.
                    JSONArray uploadbeansObjArr = groupObj.optJSONArray("group");
                    for (int j = 0; j < uploadbeansObjArr.length(); j++) {
                        JSONObject uploadObj = uploadbeansObjArr.optJSONObject(j);
                        UploadBean uploadBean = new UploadBean();
                        // Only the first bean of a group shows the group title, so a flat list
                        // shows one heading per group.
                        if (j == 0) {
                            uploadBean.showTitle = true;
                        } else {
                            uploadBean.showTitle = false;
                        }
                        uploadBean.title = groupUploadBean.title;
                        uploadBean.group_id = groupUploadBean.group_id;
                        uploadBean.require_number = groupUploadBean.require_number;

                        uploadBean.android_example_url = uploadObj.optString("android_example_url");
                        uploadBean.desc = uploadObj.optString("desc");
                        uploadBean.field = uploadObj.optString("field");
                        uploadBean.is_must = uploadObj.optInt("is_must");
                        uploadBean.modify_flag = uploadObj.optInt("modify_flag");
                        uploadBean.pic = uploadObj.optString("pic");
                        uploadBean.upload_pic_desc = uploadObj.optString("upload_pic_desc");
                        uploadBean.upload_scene = uploadObj.optString("upload_scene");
                        uploadBean.rebut_type = rebut_type;
                        uploadBean.user_can_op = uploadObj.optInt("user_can_op");

                        mUploadBeansAssest.add(uploadBean);
                    }

                    // Assigned by reference, so later changes to mUploadBeansAssest also show in
                    // this group.
                    groupUploadBean.uploadBeans = mUploadBeansAssest;

                    groupUploadBeans.add(groupUploadBean);
                } else {
                    JSONArray uploadbeansObjArr = groupObj.optJSONArray("group");
                    for (int j = 0; j < uploadbeansObjArr.length(); j++) {
                        JSONObject uploadObj = uploadbeansObjArr.optJSONObject(j);
                        UploadBean uploadBean = new UploadBean();
                        if (j == 0) {
                            uploadBean.showTitle = true;
                        } else {
                            uploadBean.showTitle = false;
                        }
                        uploadBean.title = groupUploadBean.title;
                        uploadBean.group_id = groupUploadBean.group_id;
                        uploadBean.require_number = groupUploadBean.require_number;

                        uploadBean.android_example_url = uploadObj.optString("android_example_url");
                        uploadBean.desc = uploadObj.optString("desc");
                        uploadBean.field = uploadObj.optString("field");
                        uploadBean.is_must = uploadObj.optInt("is_must");
                        uploadBean.modify_flag = uploadObj.optInt("modify_flag");
                        uploadBean.pic = uploadObj.optString("pic");
                        uploadBean.upload_pic_desc = uploadObj.optString("upload_pic_desc");
                        uploadBean.upload_scene = uploadObj.optString("upload_scene");
                        uploadBean.rebut_type = rebut_type;
                        uploadBean.user_can_op = uploadObj.optInt("user_can_op");

                        // The group then copies only the tail this row appended. If earlier rows
                        // added 3 beans and this row has 2, the list holds 5 and subList(3, 5)
                        // picks these two, so later appends do not reach this group.
                        mUploadBeansNecessary.add(uploadBean);
                    }

                    //非最后一组都存储为必须上传
                    groupUploadBean.uploadBeans = new ArrayList<UploadBean>(mUploadBeansNecessary.subList(
                            mUploadBeansNecessary.size() - uploadbeansObjArr.length(), mUploadBeansNecessary.size()));

                    groupUploadBeans.add(groupUploadBean);
                }
            }


            b = true;
        }

        return b;
    }
}
