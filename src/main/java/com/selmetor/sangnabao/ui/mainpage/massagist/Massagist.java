/*
 * Holds one massagist's data as text, including values such as age and distance, so callers parse
 * them before comparing or computing. The setters store what they receive without checks, and the
 * list setters keep the caller's list rather than a copy.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师，gender为"1"男"0"女，distance为公里
 */
public class Massagist {
    private String id;
    private String name;
    private String gender;
    private String age;
    private String level;
    /**
     * A string such as "2.5" means two and a half kilometres; callers add any unit when they
     * display it.
     */
    private String distance;
    private String storeId;
    private String storeName;
    private String pictureAbsoluteNetworkPath;
    /**
     * Starts as an empty list, so getMarkList returns a usable list until setMarkList installs
     * another one, which may be null.
     */
    private List<String> markList = new ArrayList<>();
    private String status;
    private String phone;
    private String startTime;
    private String endTime;
    private String storeAddress;
    /**
     * Unlike markList, this starts null until its setter runs.
     */
    private List<String> imgListAbsoluteNetworkPathList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPictureAbsoluteNetworkPath() {
        return pictureAbsoluteNetworkPath;
    }

    public void setPictureAbsoluteNetworkPath(String pictureAbsoluteNetworkPath) {
        this.pictureAbsoluteNetworkPath = pictureAbsoluteNetworkPath;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this object's marks.
     */
    public List<String> getMarkList() {
        return markList;
    }

    /**
     * Replaces the reference, so later changes to the caller's list show through getMarkList.
     */
    public void setMarkList(List<String> markList) {
        this.markList = markList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setImgListAbsoluteNetworkPathList(List<String> imgListAbsoluteNetworkPathList) {
        this.imgListAbsoluteNetworkPathList = imgListAbsoluteNetworkPathList;
    }
}
