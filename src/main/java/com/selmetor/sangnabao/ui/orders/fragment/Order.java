/*
 * Holds one order's data as text in one of two forms. clearAll and clearMassagist reset a row's
 * selections in place and leave its store fields set. The same object, and its position in a list,
 * can then be reused for a new choice.
 */
package com.selmetor.sangnabao.ui.orders.fragment;

/**
 * 订单：服务器返回的订单（时间为毫秒数），或下单页面的一行（时间为"y-M-d H:m:0"）
 */
public class Order {
    /**
     * The order's own ID, which is separate from storeId, massagistId and projectId.
     */
    private String id;
    private String storeId;
    private String storeName;
    private String status;
    private String massagistId;
    private String massagistName;
    private String massagistImgAbsoluteNetworkPath;
    private String projectId;
    private String projectName;
    /**
     * projectPrice and price are separate fields, and nothing here derives one from the other.
     */
    private String projectPrice;
    private String projectImgAbsoluteNetworkPath;
    private String projectDurationAmount;
    /**
     * Parse according to the source: a server order holds a number such as "3600000", while a form
     * row holds text with the seconds fixed at 0.
     */
    private String startTime;
    private String endTime;
    private String price;
    private String createdTime;

    public void setId(String id) {
        this.id = id;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMassagistId() {
        return massagistId;
    }

    public void setMassagistId(String massagistId) {
        this.massagistId = massagistId;
    }

    public String getMassagistName() {
        return massagistName;
    }

    public void setMassagistName(String massagistName) {
        this.massagistName = massagistName;
    }

    public String getMassagistImgAbsoluteNetworkPath() {
        return massagistImgAbsoluteNetworkPath;
    }

    public void setMassagistImgAbsoluteNetworkPath(String massagistImgAbsoluteNetworkPath) {
        this.massagistImgAbsoluteNetworkPath = massagistImgAbsoluteNetworkPath;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectPrice() {
        return projectPrice;
    }

    public void setProjectPrice(String projectPrice) {
        this.projectPrice = projectPrice;
    }

    public String getProjectImgAbsoluteNetworkPath() {
        return projectImgAbsoluteNetworkPath;
    }

    public void setProjectImgAbsoluteNetworkPath(String projectImgAbsoluteNetworkPath) {
        this.projectImgAbsoluteNetworkPath = projectImgAbsoluteNetworkPath;
    }

    public void setProjectDurationAmount(String projectDurationAmount) {
        this.projectDurationAmount = projectDurationAmount;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    //清空这一行，但保留在列表中
    public void clearAll() {
        projectId = null;
        projectName = null;
        projectPrice = null;
        startTime = null;
        endTime = null;
        clearMassagist();
    }

    //新选择的项目不保留原来的技师
    public void clearMassagist() {
        massagistId = null;
        massagistImgAbsoluteNetworkPath = null;
    }
}
