package com.community.data.bean.home;

/**
 * A policy document in a list: id, title and its summary (zhaiyao).
 */
public class PolicyBean {
    private int id;
    private String title;
    private String zhaiyao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZhaiyao() {
        return zhaiyao;
    }

    public void setZhaiyao(String zhaiyao) {
        this.zhaiyao = zhaiyao;
    }
}
