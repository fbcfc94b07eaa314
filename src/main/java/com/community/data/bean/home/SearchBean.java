/*
 * Serializable holder for a search entry's title, column id and integer flag. The strings start
 * empty and the flag starts at 0, so a new bean returns no nulls until a setter is given null.
 */
package com.community.data.bean.home;

import java.io.Serializable;

public class SearchBean implements Serializable {
    private String title = "";
    private String column_id = "";
    private int searchFlag = 0;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public int getSearchFlag() {
        return searchFlag;
    }

    public void setSearchFlag(int searchFlag) {
        this.searchFlag = searchFlag;
    }
}
