/*
 * Holds one bookable project as text fields, including price and duration, which callers parse
 * before computing with them. For example, a duration of "90" is an hour and a half.
 */
package com.selmetor.sangnabao.ui.project;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目，price为元，duration为分钟
 */
public class Project {
    private String id;
    private String storeId;
    private String name;
    private String price;
    private String duration;
    private String pictureAbsoluteNetworkPath;
    /**
     * Starts as an empty list, so getMarkersList is usable before any setter runs. setMarkersList
     * replaces it with the caller's list, not a copy, and getMarkersList returns that same list.
     */
    private List<String> markersList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Yuan as text, such as "128" or "98.5"; parse it before summing.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPictureAbsoluteNetworkPath() {
        return pictureAbsoluteNetworkPath;
    }

    public void setPictureAbsoluteNetworkPath(String pictureAbsoluteNetworkPath) {
        this.pictureAbsoluteNetworkPath = pictureAbsoluteNetworkPath;
    }

    public List<String> getMarkersList() {
        return markersList;
    }

    public void setMarkersList(List<String> markersList) {
        this.markersList = markersList;
    }
}
