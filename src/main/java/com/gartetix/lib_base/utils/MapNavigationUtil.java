/*
 * Lets the user pick one of three map apps from a bottom popup list, then hands the given place
 * name to that app's route or navigation screen through a URI intent. Each open method first
 * checks through the package manager that the app's package is installed, and otherwise shows a
 * short toast and returns.
 */
package com.gartetix.lib_base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;

public class MapNavigationUtil {
    public final static String GAODE_PKG = "com.autonavi.minimap";
    public final static String BAIDU_PKG = "com.baidu.BaiduMap";
    public final static String TENCENT_PKG = "com.tencent.map";
    /**
     * Labels in list order; show maps positions 0, 1 and 2 to openGaoDe, openBaidu and
     * openTencent, so this array and the switch must change together.
     */
    public static final String[] MAP_NAMES = new String[]{"高德地图", "百度地图", "腾讯地图"};

    public static void show(Context context, double lat, double lon, String address) {
        // isDestroyOnDismiss frees the popup when it closes, so each call builds a fresh one.
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asBottomList(null, MAP_NAMES, (position, text) -> {
                    switch (position) {
                        case 0:
                            openGaoDe(context, lat, lon, address);
                            break;
                        case 1:
                            openBaidu(context, lat, lon, address);
                            break;
                        case 2:
                            openTencent(context, lat, lon, address);
                            break;
                    }
                }).show();
    }

    public static void openGaoDe(Context context, double lat, double lon, String poiname) {
        if (!checkMapAppsIsExist(context, GAODE_PKG)) {
            ToastUtils.showShort("请先安装高德地图");
            return;
        }
        // Uri.encode percent-encodes the name, so spaces, "&" or non-ASCII letters cannot end the
        // dname value early; "A&B" becomes "A%26B".
        String url = "amapuri://route/plan/?dname=" + Uri.encode(poiname) + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage limits the intent to the package that was just checked, so no other handler
        // of the scheme receives it.
        intent.setPackage(GAODE_PKG);
        context.startActivity(intent);
    }


    public static void openBaidu(Context context, double lat, double lon, String poiname) {
        if (!checkMapAppsIsExist(context, BAIDU_PKG)) {
            ToastUtils.showShort("请先安装百度地图");
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/navi?query=" + Uri.encode(poiname) + ",&src=andr.baidu.openAPIdemo"));
        context.startActivity(intent);
    }

    public static void openTencent(Context context, double lat, double lon, String poiname) {
        if (!checkMapAppsIsExist(context, TENCENT_PKG)) {
            ToastUtils.showShort("请先安装腾讯地图");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + Uri.encode(poiname) + "&tocoord=&policy=0&referer=appName"));
        context.startActivity(intent);
    }

    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is not installed; the catch logs it and
            // leaves packageInfo null, so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
        return packageInfo != null;
    }
}
