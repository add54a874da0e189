package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

/**
 * 联系人
 */
public class ContactBean {
    //联系人类型
    public String type;
    //位置
    public String index ="";
    //使用说明
    public String use_type;
    //关系类别
    public String relation;
    //联系人姓名
    public String name;
    //联系电话
    public String info;

    //联系人是否删除
    public boolean isDelete = false;
}
