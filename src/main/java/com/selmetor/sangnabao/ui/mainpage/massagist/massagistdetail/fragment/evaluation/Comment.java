/*
 * Holds one review as four text fields: the reviewer's image path and name, the review text and
 * its creation time. Each field is set and read without checks.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.evaluation;

/**
 * 技师的一条评论，createTime为毫秒数字符串
 */
public class Comment {
    private String userImgAbsoluteNetworkPath;
    private String userName;
    private String content;
    /**
     * Stored as text, so a caller must parse it to a long first; for example, "60000" is one
     * minute after the epoch.
     */
    private String createTime;

    public String getUserImgAbsoluteNetworkPath() {
        return userImgAbsoluteNetworkPath;
    }

    public void setUserImgAbsoluteNetworkPath(String userImgAbsoluteNetworkPath) {
        this.userImgAbsoluteNetworkPath = userImgAbsoluteNetworkPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
