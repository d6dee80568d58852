/*
 * Static fields here are app-wide state that any class reads and writes directly; the five strings
 * start as null and the Massagist list starts as an empty ArrayList.
 */
package com.selmetor.sangnabao;

import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类包含全局变量，方便直接调用，
 * 而不用在activity之间反复传送
 */
public class GlobalVariable {
    public static String userAccount = null;
    public static String password = null;
    public static String JSessionIdString = null;
    public static String verificationCode = null;
    public static String serialNum = null;
    public static List<Massagist> collectedMassagistList = new ArrayList<>();

}
