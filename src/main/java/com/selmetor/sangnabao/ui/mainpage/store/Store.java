/*
 * Holds one store's data as text, including times, distance and coordinates, all set through
 * setters without checks or parsing, so callers convert them before use. storeId is the value that
 * StoreList and ChooseStore put into their intents.
 */
package com.selmetor.sangnabao.ui.mainpage.store;

import java.util.List;

/**
 * 商家，营业时间为当天零点起的毫秒数，distance为公里
 */
public class Store {
    private String storeId;
    private String storeName;
    private String address;
    private String telephoneNum;
    /**
     * For example, "32400000" is 9:00, since 9 x 3600000 = 32400000; parse it to a number before
     * doing clock arithmetic.
     */
    private String startTime;
    private String endTime;
    private String introduction;
    private String distance;
    private String pictureNumber;
    /**
     * Stays null until set, so check it before iterating.
     */
    private List<String> picturePathList;
    private String backgroundImgPath;
    /**
     * Latitude and longitude are strings, unlike the doubles that StoreList keeps for its own
     * position, so parse them before computing with them.
     */
    private String latitude;
    private String longitude;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephoneNum() {
        return telephoneNum;
    }

    public void setTelephoneNum(String telephoneNum) {
        this.telephoneNum = telephoneNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setPictureNumber(String pictureNumber) {
        this.pictureNumber = pictureNumber;
    }

    public List<String> getPicturePathList() {
        return picturePathList;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setPicturePathList(List<String> picturePathList) {
        this.picturePathList = picturePathList;
    }

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    public void setBackgroundImgPath(String backgroundImgPath) {
        this.backgroundImgPath = backgroundImgPath;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
