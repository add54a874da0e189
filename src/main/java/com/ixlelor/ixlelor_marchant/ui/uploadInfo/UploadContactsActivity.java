/*
 * Shows an editable list of contacts for an upload item, loads the saved contacts and the relation
 * groups from the server, and saves the whole list back. controller reads the UploadBean and uid
 * from the intent, binds the adapter and sends the contactQueryFront request; OnSuccess then
 * replaces mlist and the relation lists. The adapter calls contactDelete, contactRelation and
 * contactImport with a row position, and each change lands in mlist, which notifyAdapter pushes
 * back to the adapter. Saving checks every row, sends one JSON array and, on success, returns the
 * updated UploadBean with result code 14 and finishes.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.uiwidget.NoScrollListView;
import com.ixlelor.widget.SelectPopupViewTitle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联系人
 */

public class UploadContactsActivity extends BaseActivity implements UploadContactsAdapter.OnContactsClickListener {

    //<editor-fold defaultstate="collapsed" desc="变量">
    private ArrayList<ContactBean> mlist = new ArrayList<>();
    private UploadContactsAdapter uploadContactsAdapter;
    private NoScrollListView lvUploadContacts;
    private TextView tvAddContact;
    /**
     * Read from the intent extras and put back unchanged in the result intent; it stays -1 until
     * controller runs.
     */
    private int which_photo = -1;
    private UploadBean uploadBean;
    /**
     * Both request scenes are kept as fields so OnSuccess can tell the two replies apart by
     * comparing scene ids.
     */
    private NormalJsonSceneBase sceneBaseContactQuery;
    private NormalJsonSceneBase sceneBaseSaveContact;
    private RequestParams rpAddContact;
    private String uid;
    /**
     * Filled from the query reply; entry 0 is used as the family group and entry 1 as the friend
     * group, so the reply is expected to hold at least these two.
     */
    public ArrayList<RelationBean> relationList = new ArrayList<>();
    private List<String> mListRelationFamily = new ArrayList<>();
    private List<String> mListRelationFriend = new ArrayList<>();
    /**
     * 家人和朋友关系合并后的列表（不含“其他”）
     */
    private List<String> mListAll = new ArrayList<>();
    /**
     * Row whose relation picker is open, so the selection callback knows which bean to update.
     */
    private int relationPoi;
    //</editor-fold>

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_upload_add_contacts);
        initLoadStatus(4);
    }

    @Override
    public void initView() {
        tv_head.setText("添加联系人");
        lvUploadContacts = (NoScrollListView) findViewById(R.id.lvUploadContacts);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("保存");
        tv_submit.setOnClickListener(this);

        tvAddContact = (TextView) findViewById(R.id.tvAddContact);
        tvAddContact.setOnClickListener(this);
    }

    @Override
    public void controller() {
        // Both extras come from the launching intent; uid is read straight from uploadBean, so the
        // bean extra has to be present.
        uploadBean = (UploadBean) getObjByParceable("upload_bean");
        which_photo = getIntByKey("which_photo");
        uid = uploadBean.uid;
        uploadContactsAdapter = new UploadContactsAdapter(this);
        lvUploadContacts.setAdapter(uploadContactsAdapter);
        uploadContactsAdapter.setOnContactsClickListener(this);
        //联系人资料查询
        sceneBaseContactQuery = new NormalJsonSceneBase();
        // Loads the saved contacts and relation groups; the reply reaches OnSuccess and is matched
        // by this scene's id.
        sceneBaseContactQuery.doScene(this, new QueryContactsJsonItems(), "user", "action", "contactQueryFront", "uid", uid, "use_type", "1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_return:
                finish();
                break;
            //新增联系人
            case R.id.tvAddContact:
                // The adapter shows the delete header only for rows with isDelete set, so rows
                // added here can be removed again.
                ContactBean contactBean = new ContactBean();
                contactBean.isDelete = true;
                mlist.add(contactBean);
                notifyAdapter();
                break;
            //保存联系资料
            case R.id.tv_submit:
                // Each row is checked in order for relation, then name, then number; the first
                // empty field ends the save with its own prompt.
                HashSet<String> hsName = new HashSet<String>();
                HashSet<String> hsMobile = new HashSet<String>();
                for (ContactBean bean : mlist) {
                    if (isEmpty(bean.relation, "请选择与联系人的关系")) return;
                    if (isEmpty(bean.name, "请输入联系人的姓名")) return;
                    if (isEmpty(bean.info, "请输入联系人的号码")) return;
                    hsName.add(bean.name);
                    hsMobile.add(bean.info);
                }
                // A set drops repeated values, so a set smaller than the row count means two rows
                // share a value; e.g. three rows named A, B, A give a set of 2 and the save is
                // refused.
                if (hsName.size() < mlist.size()) {
                    toastShort("联系人姓名不能有重复的，请修改");
                    return;
                }
                if (hsMobile.size() < mlist.size()) {
                    toastShort("联系人号码不能有重复的，请修改");
                    return;
                }
                hsName.clear();
                hsMobile.clear();
                showProgressBar();
                JSONArray arr = new JSONArray();
                for (ContactBean bean : mlist) {
                    JSONObject obj = new JSONObject();
                    try {
                        // Rows without an index take their type from the relation group that holds
                        // the chosen relation; a relation found in neither group leaves the bean's
                        // type as it was.
                        if (TextUtils.isEmpty(bean.index)) {
                            if (mListRelationFamily.contains(bean.relation)) {
                                bean.type = relationList.get(0).type;
                            }
                            // This check runs second, so a relation that appears in both groups
                            // ends up with the friend type.
                            if (mListRelationFriend.contains(bean.relation)) {
                                bean.type = relationList.get(1).type;
                            }
                        } else {
                            // Only rows that already carry an index put it into their JSON object.
                            obj.put("index", bean.index);
                        }
                        obj.put("type", bean.type);
                        obj.put("relation", bean.relation);
                        obj.put("name", bean.name);
                        obj.put("info", bean.info);
                        obj.put("uid", uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    arr.put(obj);
                }
                sceneBaseSaveContact = new NormalJsonSceneBase();
                // The whole list goes out in one contactAdd request; its reply is handled in
                // OnSuccess.
                sceneBaseSaveContact.doScene(this, new AddContactJsonItems(), "user", "contact_list", arr, "action", "contactAdd");
                break;
            // Reload control shown after a connection failure; it repeats the first contact query.
            case R.id.rl_reload_net:
                initLoadStatus(4);
                sceneBaseContactQuery = new NormalJsonSceneBase();
                sceneBaseContactQuery.doScene(this, new QueryContactsJsonItems(), "user", "action", "contactQueryFront", "uid", uid, "use_type", "1");
                break;
        }
    }

    private String[] getAddContactParams(String action, String index, String type, String relation, String name, String info) {
        rpAddContact.putParam("action", action);
        rpAddContact.putParam("index", index);
        rpAddContact.putParam("uid", uid);
        rpAddContact.putParam("type", type);
        rpAddContact.putParam("relation", relation);
        rpAddContact.putParam("name", name);
        rpAddContact.putParam("info", info);
        return rpAddContact.getParams();
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        dismissProgressBar();
        toastShort(info);
        // Every failure hides the progress bar and shows the message, but only a connection error
        // switches the page to its reload state with the load-failure hint.
        if (NetConst.NetConnectError == status) {
            setHintMessage(getString(R.string.load_fail));
            initLoadStatus(2);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        // Both requests report to this one callback, so the scene id decides which branch runs.
        initLoadStatus(0);
        if (sceneBaseContactQuery != null && netScene.getId() == sceneBaseContactQuery.getId()) {
            uploadContactsAdapter.ClearData();
            mlist.clear();
            relationList.clear();
            // mlist is replaced by the list from the reply, and the adapter receives that same
            // list.
            mlist = ((QueryContactsJsonItems) data).mlist;
            uploadContactsAdapter.AddItems(mlist);
            relationList = ((QueryContactsJsonItems) data).relationList;
            mListRelationFamily = relationList.get(0).mlist;
            mListRelationFriend = relationList.get(1).mlist;
            // mListAll is rebuilt from both groups without “其他”; e.g. family [A, 其他] and friend
            // [B, 其他] give [A, B].
            mListAll.clear();
            mListAll.addAll(removeOtherRelation(mListRelationFamily));
            mListAll.addAll(removeOtherRelation(mListRelationFriend));
        }
        if (sceneBaseSaveContact != null && netScene.getId() == sceneBaseSaveContact.getId()) {
            dismissProgressBar();
            toastShort("保存成功");
            // The edited bean goes back to the caller together with which_photo under result code
            // 14.
            uploadBean.isChoose = true;
            uploadBean.status = 2;
            uploadBean.can_revise = 2;
            Intent intent = new Intent();
            intent.putExtra("which_photo", which_photo);
            intent.putExtra("upload_bean_back", uploadBean);
            setResult(14, intent);
            finish();
        }
    }

    /**
     * 删除联系人
     */
    @Override
    public void contactDelete(int position) {
        // Removing a row shifts every later row up by one; notifyAdapter redraws all rows so each
        // click handler gets its new position.
        mlist.remove(position);
        notifyAdapter();
    }

    /**
     * 联系人关系
     */
    @Override
    public void contactRelation(int position) {
        // Rows 0 and 1 offer only family relations and rows 2 and 3 only friend relations, while
        // every later row offers the merged list; e.g. position 4 uses mListAll.
        relationPoi = position;
        if (0 == relationPoi | 1 == relationPoi) {
            showSelectRelation(relationPoi, mListRelationFamily);
        } else if (2 == relationPoi | 3 == relationPoi) {
            showSelectRelation(relationPoi, mListRelationFriend);
        } else {
            showSelectRelation(relationPoi, mListAll);
        }
    }

    /**
     * The parameter has the same name as the family field but may hold any of the three lists; a
     * position of -1 is ignored, and any other choice becomes the row's relation text.
     */
    private void showSelectRelation(final int poi, List mListRelationFamily) {
        SelectPopupViewTitle selectPopupViewTitle = new SelectPopupViewTitle(this, mListRelationFamily, "请选择与联系人的关系");
        selectPopupViewTitle.setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View v, int position, String str) {
                if (position != -1) {
                    mlist.get(poi).relation = str;
                    notifyAdapter();
                }
            }
        });
        selectPopupViewTitle.show();
    }

    /**
     * 导入联系人
     */
    private int contactPoi = 0;

    @Override
    public void contactImport(int position) {
        // Request code 24 is what onActivityResult checks to find this picker's result.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        contactPoi = position;
        startActivityForResult(intent, 24);
    }

    /**
     * Clears the adapter and adds back every row, so the list always shows the current mlist.
     */
    private void notifyAdapter() {
        uploadContactsAdapter.ClearData();
        uploadContactsAdapter.AddItems(mlist);
    }

    /**
     * 删除联系关系中的“其他”
     *
     * @param mlist
     * @return
     */
    private ArrayList<String> removeOtherRelation(List<String> mlist) {
        // Builds a new list, so the relation group passed in stays unchanged.
        ArrayList<String> mlist2 = new ArrayList<>();
        for (int i = 0; i < mlist.size(); i++) {
            if (!"其他".equals(mlist.get(i))) {
                mlist2.add(mlist.get(i));
            }
        }
        return mlist2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 24 && resultCode == RESULT_OK) {
            if (data != null) {
                String contactName = "";
                String phoneNumber = "";
                Uri uri = data.getData();
                ContentResolver cr = getContentResolver();
                // For each picked contact row the display name is read, then every phone number
                // stored for that contact id is scanned; only the last number found is kept.
                Cursor cursor = cr.query(uri, null, null, null, null);
                while (cursor.moveToNext()) {
                    int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    String contact = cursor.getString(nameFieldColumnIndex);
                    contactName = contact;
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
                    while (phone.moveToNext()) {
                        String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phoneNumber = strPhoneNumber;
                    }
                    phone.close();
                }
                cursor.close();
                // If the contact has no phone number, the row's number becomes an empty string.
                mlist.get(contactPoi).name = contactName;
                // Spaces are removed from the number; e.g. "12 34 56" becomes "123456".
                String str_phoneNumer = phoneNumber.replace(" ", "");
                mlist.get(contactPoi).info = str_phoneNumer;
                notifyAdapter();
            }
        }
    }
}
