package com.community.data.bean.my;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A volunteer. Kept in ACache ("USER_BEAN_V") and passed in Bundles, so Serializable.
 * column_id holds the volunteer's category ids, e.g. "3 ,7 ".
 */
public class VolunteerBean implements Serializable {
    private int vid;
    private String vname;
    private String sex;
    private String tel;
    private String content;
    private String status;
    private String column_id;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    /**
     * column_id split on ","; entries may keep spaces, callers trim. Empty array when there is none.
     */
    @JSONField(serialize = false, deserialize = false)
    public String[] getColumnId() {
        if (TextUtils.isEmpty(column_id))
            return new String[0];
        return column_id.split(",");
    }
}
