/*
 * Parses the contact query into relation types and a contact list in display order. type_list
 * becomes relationList, whose first entry is read as the family type and whose second is read as
 * the friend type. Each row of result_rows is sorted into a bucket by comparing its type with
 * those two. mlist then holds exactly two family slots and two friend slots, padded with blank
 * contacts, followed by the extra family, the extra friends and all others. Both types are read by
 * index on every successful reply, so type_list must hold at least two entries.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联系人信息
 */
public class QueryContactsJsonItems extends BaseJsonItem {
    /**
     * Final order shown to the user; built only on a successful reply.
     */
    public ArrayList<ContactBean> mlist = new ArrayList<ContactBean>();

    public ArrayList<ContactBean> mlistTempFamily = new ArrayList<ContactBean>();
    public ArrayList<ContactBean> mlistTempFriends= new ArrayList<ContactBean>();
    public ArrayList<ContactBean> mlistTempOther= new ArrayList<ContactBean>();
    private ContactBean contactBean;


    /**
     * Order matters: index 0 is the family type and index 1 the friend type.
     */
    public ArrayList<RelationBean> relationList = new ArrayList<RelationBean>();
    private RelationBean relationBean;


    @Override
    public boolean parseData(JSONObject obj) throws JSONException {
        boolean b = false;

        this.result = obj.getInt("result");
        this.res_info = obj.getString("res_info");
        if (this.result == 0) {
            b = true;

            JSONArray arr_type_list = obj.optJSONArray("type_list");
            for (int i=0;i<arr_type_list.length();i++){
            	relationBean = new RelationBean();
            	JSONObject obj_type_list = arr_type_list.optJSONObject(i);
            	relationBean.type = obj_type_list.optString("type");
                
                JSONArray arr_relation_list = obj_type_list.optJSONArray("relation_list");
                ArrayList<String> relaList = new ArrayList<String>();
                for (int j=0;j<arr_relation_list.length();j++){
                	String str_relation_list = arr_relation_list.optString(j);
                	relaList.add(str_relation_list);
                }
                relationBean.mlist = relaList;
                
                relationList.add(relationBean);
            }
            

            JSONObject obj_return_result = obj.optJSONObject("return_result");
            JSONArray arr_result_rows = obj_return_result.optJSONArray("result_rows");
            int length = arr_result_rows.length();
            for (int i = 0; i < length; i++) {
                contactBean = new ContactBean();
                JSONObject obj1 = arr_result_rows.optJSONObject(i);
                contactBean.type = obj1.optString("type");
                contactBean.index = obj1.optString("index");
                contactBean.use_type = obj1.optString("use_type");
                contactBean.relation = obj1.optString("relation");
                contactBean.name = obj1.optString("name");
                contactBean.info = obj1.optString("info");

                // A type that matches neither the first nor the second relation type, including an
                // empty one, falls into the other bucket.
                if (contactBean.type.equals(relationList.get(0).type)){//0.家庭成员
                    mlistTempFamily.add(contactBean);
                }else if (contactBean.type.equals(relationList.get(1).type))//1.朋友
                {
                    mlistTempFriends.add(contactBean);
                }else {
                    mlistTempOther.add(contactBean);
                }
            }

            //按照存在数量来确定联系人，
            //家庭成员至少2个，朋友至少2个，如果不足则添加空联系人
            //其他的直接显示

            if (mlistTempFamily.size() > 2) {
                // With more than two family contacts, only the first two fill the fixed slots; the
                // rest are appended after the friend slots.
                mlist.add(mlistTempFamily.get(0));
                mlist.add(mlistTempFamily.get(1));
            } else if (mlistTempFamily.size() == 0) {
                // With no family contacts, two blank ContactBeans typed as family keep the slots;
                // their index is empty and their other text fields are null.
                for (int i = 0; i < 2; i++) {
                    ContactBean contactBean = new ContactBean();
                    contactBean.type = relationList.get(0).type;
                    mlist.add(contactBean);
                }
            } else if (mlistTempFamily.size() == 1) {
                // A single family contact is followed by one blank family slot.
                mlist.add(mlistTempFamily.get(0));

                ContactBean contactBean = new ContactBean();
                contactBean.type = relationList.get(0).type;
                mlist.add(contactBean);
            } else if (mlistTempFamily.size() == 2) {
                mlist.addAll(mlistTempFamily);
            }

            if (mlistTempFriends.size() > 2) {
                mlist.add(mlistTempFriends.get(0));
                mlist.add(mlistTempFriends.get(1));
            } else if (mlistTempFriends.size() == 0) {
                // Friends are padded the same way, typed with the second relation type.
                for (int i = 0; i < 2; i++) {
                    ContactBean contactBean = new ContactBean();
                    contactBean.type = relationList.get(1).type;
                    mlist.add(contactBean);
                }
            } else if (mlistTempFriends.size() == 1) {
                mlist.add(mlistTempFriends.get(0));

                ContactBean contactBean = new ContactBean();
                contactBean.type = relationList.get(1).type;
                mlist.add(contactBean);
            } else if (mlistTempFriends.size() == 2) {
                mlist.addAll(mlistTempFriends);
            }

            // Extra contacts start at index 2 because indexes 0 and 1 already fill the fixed
            // slots. Example: 3 family, 0 friends and 1 other give F0, F1, blank friend, blank
            // friend, F2, then the other, six entries in all.
            if (mlistTempFamily.size()>2){
                for (int i=2;i<mlistTempFamily.size();i++){
                    mlist.add(mlistTempFamily.get(i));
                }
            }

            if (mlistTempFriends.size()>2){
                for (int i=2;i<mlistTempFriends.size();i++){
                    mlist.add(mlistTempFriends.get(i));
                }
            }

            mlist.addAll(mlistTempOther);
            
            
        }

        return b;
    }
}
