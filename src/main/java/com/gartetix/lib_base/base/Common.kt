/*
 * Holds app-wide shared values in a companion object: number formats, permission groups, login and
 * guide values delegated to SPUtils, a map of common request parameters, and area data parsed from
 * an asset. Each of the two area loaders reads province.json on an IO coroutine, builds new lists
 * and only then assigns them to the fields that its getters return. Until a loader has been
 * started and its coroutine has finished, those getters return empty lists. setCommonHashMap must
 * run before commonHashMap is read, or the map is empty.
 */
package com.gartetix.lib_base.base

import android.Manifest
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ResourceUtils
import com.gartetix.lib_base.bean.AreaBean
import com.gartetix.lib_base.utils.SPUtils
import com.google.gson.reflect.TypeToken
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Common {

    companion object {

        /**
         * Up to two decimals with trailing zeros dropped: 3.10 formats as "3.1" and 3.0 as "3".
         */
        val decimalDF = DecimalFormat("#.##")

        /**
         * Always exactly one decimal: 3 formats as "3.0".
         */
        val decimalDF1 = DecimalFormat("0.0")

        /**
         * Always exactly two decimals: 2.5 formats as "2.50".
         */
        val decimalDF2 = DecimalFormat("0.00")


        val deviceState = arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )

        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        val record = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        val permissionsCallPhone = arrayOf(
            Manifest.permission.CALL_PHONE,
        )
        val permissionsCallSMS = arrayOf(
            Manifest.permission.SEND_SMS,
        )

        val permissionsContacts = arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
        )
        val permissionsLocate = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        val permissionsRead = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Reads and writes go through the SPUtils delegate with key GUIDE and default false; the
         * other delegated values below work the same way with their own keys and defaults.
         */
        var guide by SPUtils(Common.GUIDE, false)


        /**
         * These keys are compile-time constants, so the delegates above can use them before they
         * are declared.
         */
        private const val GUIDE = "Guide"

        var userId by SPUtils(Common.USER_ID, "")

        var token by SPUtils(Common.TOKEN, "")

        var phone by SPUtils(Common.PHONE, "")

        var savePwd by SPUtils(Common.SAVE_PWD, false)

        var pwd by SPUtils(Common.PWD, "")

        private const val USER_ID = "userId"

        private const val TOKEN = "token"
        private const val PHONE = "phone"
        private const val SAVE_PWD = "savePwd"
        private const val PWD = "pwd"


        val commonHashMap: MutableMap<String, String> = mutableMapOf()

        /**
         * Each call writes the same keys again and never clears the map, so the debug-only entries
         * appear only when the app is a debug build.
         */
        fun setCommonHashMap() {
            commonHashMap["device_platform"] = "Android"
            commonHashMap["version"] = AppUtils.getAppVersionName()
            if (AppUtils.isAppDebug()) {//测试环境PHPSTROM调试参数
                commonHashMap["XDEBUG_SESSION_START"] = "ECLIPSE_DBGP" //PHPSTROM调试参数XDEBUG_SESSION_START
                commonHashMap.put(
                    "KEY",
                    "16194030835001"
                )//PHPSTROM调试参数KEY
            }
        }

        /**
         * Volatile so that a list assigned on the IO thread is seen by readers on other threads.
         */
        @Volatile
        private var provinceListData = ArrayList<AreaBean>()//省级数据
        fun getProvinceList(): List<AreaBean> {
            return provinceListData
        }

        /**
         * Returns at once. Until parsing and the "全省" entries are done and the field is replaced,
         * getProvinceList returns the previous list, which is empty at first.
         */
        fun getJsonCity() {
//             在IO线程中将JSON数据解析为POJO对象
            CoroutineScope(Dispatchers.IO).launch {

                val s: String = ResourceUtils.readAssets2String("province.json")
                val typeToken = object : TypeToken<List<AreaBean>>() {}.type
                val provinces =
                    GsonUtils.fromJson<ArrayList<AreaBean>>(s, typeToken)
                //遍历省级数据
                for ((index, provinceBean) in provinces.withIndex()) {
                    //index是foreach的下标，等价于for (int i=0;i<size;i++)的i
                    //添加省级全部
                    provinceBean.cities.add(0, AreaBean.CitiesBean().run {
                        // Each province gets a new first city named "全省" with an empty county
                        // list. For example, cities [A, B] become [全省, A, B].
                        this.areaName = "全省"
                        this.counties = ArrayList()
                        this
                    })
                    //获取地市级数据
                    provinceBean.cities.forEachIndexed { i, it ->
                        it.counties.add(0, AreaBean.CitiesBean.CountiesBean().run {
                            // Every city, including the one just inserted at index 0, gets a new
                            // first county. It is named "全省" for the inserted city and "全区县" for
                            // the real ones, so A's counties become [全区县, ...].
                            if (i == 0) this.areaName = "全省" else this.areaName =
                                "全区县"
                            this
                        })
                    }
                }
                // The parsed objects are changed before they are assigned, so a reader never sees
                // a list that is only partly changed.
                provinceListData = provinces
            }

        }

        /**
         * Province list for the address lists; the city and county lists below are indexed in step
         * with it.
         */
        @Volatile
        private var provinceListAddressData = ArrayList<AreaBean>()
        fun getProvinceListAddress(): List<AreaBean> {
            return provinceListAddressData
        }

        private var cityListAddressData = ArrayList<ArrayList<AreaBean.CitiesBean>>()

        fun getCityListAddress(): List<ArrayList<AreaBean.CitiesBean>> {
            return cityListAddressData

        }

        private var countyListAddressData =
            ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>()

        fun getCountyListAddress(): List<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>> {
            return countyListAddressData
        }

        /**
         * Builds parallel lists: cityLists[p][c] is city c of province p, and countyLists[p][c]
         * holds that city's counties. No "全省" entries are added here.
         */
        fun getJsonCityAddress() {
            //在IO线程中将JSON数据解析为POJO对象
            CoroutineScope(Dispatchers.IO).launch {

                val s: String = ResourceUtils.readAssets2String("province.json")
                val typeToken = object : TypeToken<List<AreaBean>>() {}.type
                val provinces =
                    GsonUtils.fromJson<ArrayList<AreaBean>>(s, typeToken)
                val cityLists = ArrayList<ArrayList<AreaBean.CitiesBean>>()
                val countyLists = ArrayList<ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>>()
                //遍历省级数据
                for (provinceBean in provinces) {
                    val cityListTemp = ArrayList<AreaBean.CitiesBean>()
                    val countyListTemp =
                        ArrayList<ArrayList<AreaBean.CitiesBean.CountiesBean>>()
                    //返回的是集合 是包含 cities 的 List集合
                    provinceBean.cities.forEach {
                        cityListTemp.add(it)
                        val counties =
                            ArrayList<AreaBean.CitiesBean.CountiesBean>()
                        // A city with null or empty counties gets one blank county, so every inner
                        // county list has at least one entry.
                        if (it.counties == null || it.counties.size == 0) {
                            counties.add(AreaBean.CitiesBean.CountiesBean())
                        } else counties.addAll(it.counties)

                        countyListTemp.add(counties)

                    }
                    // Each entry's index follows the province order of this parse.
                    cityLists.add(cityListTemp)
                    countyLists.add(countyListTemp)
                }
                // The finished lists replace the old ones, the provinces last, so a reader that sees
                // them also sees their cities and counties.
                cityListAddressData = cityLists
                countyListAddressData = countyLists
                provinceListAddressData = provinces
            }

        }

    }
}
