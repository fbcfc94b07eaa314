/*
 * One user row of the administrator's list as fastjson fills it, with a review status code beside
 * the profile fields. Unlike the logged-in user's bean, it keeps age as an int and is not
 * Serializable.
 */
package com.community.data.bean.my;

/**
 * A user row in the administrator's list. status: 0 未审核, 1 已通过, 2 已拒绝.
 */
public class UserManagerBean {
    private int id;
    private String uname;
    private String tel;
    private String job;
    private String sex;
    private int age;
    /**
     * The review state is an int, one of 0, 1 or 2 as the class comment lists. Nothing here checks
     * that range, so any other value is kept as given.
     */
    private int status;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
