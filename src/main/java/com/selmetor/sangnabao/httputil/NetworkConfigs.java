/*
 * Holds server base addresses and the relative paths of the server's endpoints as string
 * constants, to be joined into request URLs. Every relative path starts with '/' and none ends
 * with one, so a base address without a trailing slash concatenates cleanly, e.g. serverAddr +
 * "/app/login". The picture paths under /uploadDir are directories, so they fit the download
 * overload that appends "/" + filename.
 */
package com.selmetor.sangnabao.httputil;

/**
 * 网络链接的站点地址和相对地址
 * 和Httputil类协同工作
 *
 */
public class NetworkConfigs {
    public static final String formerServerAddr = "http://old-server.example/snb";
    /**
     * Read once when the class initializes, falling back to the given default, so setting the
     * system property afterwards does not change it.
     */
    public static final String serverAddr = System.getProperty("sangnabao.serverAddr", "https://server.example");
    public static final String siteAddr = "";
    public static final String siteType = "REGISTER";
    public static final String loginRelativeAddr = "/app/login";
    public static final String loginAccountRelativeAddr = "/app/loginAccount";
    public static final String registryRelativeAddr = "/app/reg";
    //生成验证码
    public static final String generateVerificationCode = "/app/generateMobileCode";
    public static final String getAppRelativeInformation = "/app/getIntroduce";
    public static final String uploadingImgRelativeAddr = "/app/uploadImg";
    public static final String updateUserRelativeAddr = "/app/updateUser";

    //用户图片的相对地址
    public static final String getUserPictureRelativeAddr = "/uploadDir/user";

    //商家图片的相对地址
    public static final String getStorePictureRelativeAddr = "/uploadDir/store";


    //获取附近商家
    public static final String getNearByStoresRelativeAddr = "/app/getNearbyStores";
    //按照服务类型获取附近技师
    public static final String getNearByMassagists = "/app/getNearbyStaffes";




    public static final String getStoreDetail = "/app/getStoreInfo";
    public static final String getOrderByOrderStatus = "/app/getOrders";
    public static final String getMassagistEvaluation = "/app/getComments";
    public static final String addOrder = "/app/addOrder";
    public static final String getProjectTypes = "/app/getItemTypes";
    public static final String getMassagistsByProjectId = "/app/getStoreStaffesByStaffType";
    public static final String getProjectsByMassagistId = "/app/getStoreItemsByStoreIdAndItemType";
    public static final String getMassagistDetail = "/app/getStaffInfo";
    public static final String getMassagistByStoreId = "/app/getStaffesByStoreId";
    public static final String getProjectByStoreId = "/app/getStoreItemsByStoreId";
    public static final String getAds = "/app/getAd";
    public static final String getMassagistSchedule = "/app/getTStaffSchedule";
    public static final String getNearbyProjectListByProjectType = "/app/findNearbyItemsByItemType";


}
