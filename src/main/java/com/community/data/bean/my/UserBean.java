/*
 * Holds the logged-in ordinary user's profile as plain fields with getters and setters. Being
 * Serializable lets it be written to a cache and read back as one object.
 */
package com.community.data.bean.my;

import java.io.Serializable;

/**
 * The logged-in ordinary user, kept in ACache under "USER_BEAN", so Serializable.
 */
public class UserBean implements Serializable {
    private int id;
    private String uname;
    private String sex;
    /**
     * This is a String here, while the administrator's list row keeps age as an int, so the same
     * reply value is held as text and is not parsed.
     */
    private String age;
    private String tel;
    private String job;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
