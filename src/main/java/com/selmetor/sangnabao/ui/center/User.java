/*
 * Plain holder for a user's name, gender code and image path; its accessors do no checks.
 */
package com.selmetor.sangnabao.ui.center;

/**
 * 用户信息，gender为0表示女性，其他为男性
 */
public class User {
    private String name;
    /**
     * An unset gender stays 0, which the class comment reads as female.
     */
    private int gender;
    private String imgNetworkPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getImgNetworkPath() {
        return imgNetworkPath;
    }

    public void setImgNetworkPath(String imgNetworkPath) {
        this.imgNetworkPath = imgNetworkPath;
    }
}
