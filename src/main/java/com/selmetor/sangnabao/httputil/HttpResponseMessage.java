/*
 * Carries one server reply as three independent fields: status code, body text and Set-Cookie
 * value. Readers check the code and the body before they parse the body.
 */
package com.selmetor.sangnabao.httputil;

/**
 * 服务器返回的报文：状态码、主体内容（仅200时有）和Set-Cookie的值
 */
public class HttpResponseMessage {
    /**
     * Stays 0 until set, so a reply that was never filled never passes a check for 200.
     */
    private int responseCode;
    private String content;
    private String cookieValue;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }
}
