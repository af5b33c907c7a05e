/*
 * Holds app-wide state in public static fields. Any code can replace the non-final ones, and the
 * list and bean fields stay null until something assigns them.
 */
package com.telririx.bklib.utils;

import com.telririx.bklib.bean.AreaBean;
import com.telririx.bklib.bean.CouponInfoBean;
import com.telririx.bklib.bean.EvaluationInfoBean;
import com.telririx.bklib.bean.ProjectBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.bean.UserCouponListBean;
import com.telririx.bklib.bean.VipBean;

import java.util.List;

public class UserContact {

    public static List<EvaluationInfoBean> evaList;
    public static final String defalutAvatarUrl = "http://v1.img.studio-img.example/ico_share_logo.png"; //默认分享头像
    public static UserBean userBean;
    public static ProjectBean projectBean;
    public static final String ProjectName = "todo_one";
    /**
     * wxErrCode starts at 0 and wxCode at null until assigned.
     */
    public static int wxErrCode;
    public static String wxCode;
    public static final String SOURCE = "记事本①";
    public static List<VipBean> listVips;
    public static List<AreaBean> listProvinces;  // 省
    public static List<AreaBean> listCitys; // 市
    public static List<AreaBean> listAreas; // 区
    public static UserCouponListBean userCouponListBean;
    public static CouponInfoBean couponInfoBean;
    public static List<String> listStrategys;  // 策略列表
    public static String appVer = "1.0.0";
    public static final int initVerCode = 100; // 初始设置100
    /**
     * Starts at initVerCode, the same default SharedUtils.getVersion uses, so the in-memory and
     * stored codes agree before any update.
     */
    public static int verCode = initVerCode;   // 版本号
    public static final String WX = "WX";
    public static final String QQ = "QQ";
}
