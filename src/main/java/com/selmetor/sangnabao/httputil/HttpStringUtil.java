/*
 * String helpers that cut a session value out of raw cookie or header text, and that take the last
 * path segment of a URL. The two string parsers find the first ':' at or after "Set-Cookie". They
 * return the text from just after that colon up to the first ';' anywhere in the string. The
 * Header[] overload returns null without reading its argument.
 */
package com.selmetor.sangnabao.httputil;

import org.apache.http.Header;

public class HttpStringUtil {


    /**
     * Given only a header value such as "JSESSIONID=abc; Path=/", the "Set-Cookie" search and the
     * colon search both return -1, so the start becomes 0 and the result is "JSESSIONID=abc". For
     * "Set-Cookie: JSESSIONID=abc" the colon is at index 10, so the result is " JSESSIONID=abc"
     * with a leading space.
     */
    public static String getSessionIdFromSetCookie(String cookieValue){
        String sessionIdValueString = null;
        int startSetCookieIndex; //寻找set-cookie的开头
        int startColonIndex; //寻找冒号
        int startSemicolon = 0; //寻找分号
        startSetCookieIndex = cookieValue.indexOf("Set-Cookie");
        startColonIndex = cookieValue.indexOf(":" , startSetCookieIndex);
        startSemicolon = cookieValue.indexOf(";" , startSemicolon);
        int cookieStartIndex = 0;
        startSetCookieIndex = startSetCookieIndex + "Set-Cookie".length();
        startColonIndex = startColonIndex + ":".length();
        cookieStartIndex = startColonIndex;
        sessionIdValueString = cookieValue.substring(cookieStartIndex , startSemicolon == -1 ? cookieValue.length() : startSemicolon);

        return sessionIdValueString;
    }

    public static String getSessionIdFromHttpHead(String httpHead){
        String sessionIdValueString = null;
        int startSetCookieIndex; //寻找set-cookie的开头
        int startColonIndex; //寻找冒号
        int startSemicolon = 0; //寻找分号
        startSetCookieIndex = httpHead.indexOf("Set-Cookie");
        startColonIndex = httpHead.indexOf(":" , startSetCookieIndex);
        startSemicolon = httpHead.indexOf(";" , startSemicolon);
        int cookieStartIndex = 0;
        startSetCookieIndex = startSetCookieIndex + "Set-Cookie".length();
        startColonIndex = startColonIndex + ":".length();
        cookieStartIndex = startColonIndex;
        // Unlike getSessionIdFromSetCookie, a missing ';' leaves the end index at -1 here, so
        // substring throws StringIndexOutOfBoundsException.
        sessionIdValueString = httpHead.substring(cookieStartIndex , startSemicolon);

        return sessionIdValueString;
    }

    public static String getSessionIdFromHttpHead(Header[] httpHeaders){
        String httpString = null;

        return httpString;
    }


    /**
     * Uses the same last-segment loop as ImgCache.getFileName but has no null or empty check, so a
     * null path throws NullPointerException.
     */
    public static String getFileName(String fileNetworkPath) {
        String tempString = null;
        int backSlashLocation;
        tempString = fileNetworkPath;//注意，这里要赋值
        while (true){
            backSlashLocation = tempString.indexOf("/");
            if (backSlashLocation == -1){
                break;
            } else {
                tempString = tempString.substring(backSlashLocation + 1);
            }
        }
        return tempString;//返回filename的值

    }
}
