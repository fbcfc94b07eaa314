/*
 * Holds one question's detail as fastjson fills it from a reply: the question's own id, its title
 * and description, the asker's name and id, and the time it was added. It has only getters and
 * setters, and nothing is checked or derived.
 */
package com.community.data.bean.my;

/**
 * The question of "wdxq" (ttable_p). user_id is the asker's id, id the question's own.
 */
public class OnlineDetailBean {
    private int id;
    private String title;
    private String describe;
    private String uname;
    private String add_time;
    /**
     * This is not the question's id. It is kept apart from id so that the asker can be told from
     * the question.
     */
    private int user_id;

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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
