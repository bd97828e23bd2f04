package com.gartetix.lib_base.net

import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.bean.DeviceControlInfoBean
import com.gartetix.lib_base.bean.DeviceFindBean
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.bean.DeviceSoundBean
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.bean.MusicLogListBean
import com.gartetix.lib_base.bean.PayFeesLogBean
import com.gartetix.lib_base.bean.ShareBeanData
import com.gartetix.lib_base.bean.SubIndexBean
import com.gartetix.lib_base.bean.TaskIndexBean
import com.gartetix.lib_base.bean.TaskInfoBean
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.bean.VipPayMentBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 项目接口
 */
@JvmSuppressWildcards // Retrofit refuses wildcard parameter types such as Map<String, ? extends Object>
interface ApiService {
    /**
     * 获得短信验证码
     */
    @FormUrlEncoded
    @POST("Sms/sends")
    fun sendMsg(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("v1/user/login/login")
    fun login(@FieldMap params: Map<String, Any>): Observable<HttpResult<LoginBean>>


    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("v1/user/login/register")
    fun register(@FieldMap params: Map<String, Any>): Observable<HttpResult<LoginBean>>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("v1/user/login/resetpwd")
    fun forget(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("v1/user/login/resetpwd")
    fun setPasswd(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 更换账号
     */
    @FormUrlEncoded
    @POST("v1/user/login/changeAccount")
    fun changeAccount(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("v1/user/login/logout")
    fun logout(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 公共任务
     */
    @FormUrlEncoded
    @POST("v1/device/Binding/playBack")
    fun playBack(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 停止播放
     */
    @FormUrlEncoded
    @POST("v1/device/Binding/stopMusic")
    fun stopMusic(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 修改音量
     */
    @FormUrlEncoded
    @POST("v1/device/Binding/setVolume")
    fun setVolume(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 获取子用户列表
     */
    @GET("v1/user/Centre/getUserList")
    fun getSubIndex(@QueryMap params: Map<String, Any?>): Observable<HttpResult<SubIndexBean>>

    /**
     * 获取用户信息
     */
    @GET("v1/user/Centre/getUserInfo")
    fun getCenterIndex(): Observable<HttpResult<LoginBean.Userinfo>>

    /**
     * 子管理员添加设备
     */
    @FormUrlEncoded
    @POST("v1/user/Centre/sonUserAddDevice")
    fun sonUserAddDevice(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 获取设备信息列表
     */
    @GET("v1/user/Home/getDeviceList")
    fun getDeviceIndex(@QueryMap params: Map<String, Any>): Observable<HttpResult<DeviceIndexBean>>

    /**
     * 绑定设备
     */
    @FormUrlEncoded
    @POST("v1/user/Home/addDevice")
    fun postDeviceAdd(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 删除设备
     */
    @FormUrlEncoded
    @POST("v1/user/home/delUserDevice")
    fun postDeviceDelete(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 获取未添加子用户设备列表
     */
    @GET("v1/user/Home/getNotUserDeviceInfo")
    fun getDeviceFind(@QueryMap params: Map<String, Any>): Observable<HttpResult<DeviceFindBean>>

    /**
     * 个人信息设置
     */
    @FormUrlEncoded
    @POST("v1/user/login/updData")
    fun postPersonal(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 子用户添加
     */
    @FormUrlEncoded
    @POST("v1/user/Centre/addSonUser")
    fun postSubAdd(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 子用户删除
     */
    @FormUrlEncoded
    @POST("v1/user/Centre/delSonAccount")
    fun postSubDelete(@FieldMap params: Map<String, Any?>): Observable<HttpResult<String>>

    /**
     * 获取子管理员设备列表
     */
    @GET("v1/user/Centre/getSonUserDeviceList")
    fun getSubUserDevice(@QueryMap params: Map<String, Any>): Observable<HttpResult<DeviceIndexBean>>

    /**
     *  子管理员删除设备
     */
    @FormUrlEncoded
    @POST("v1/user/Centre/delSonDevice")
    fun delSonDevice(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 获取设备指令列表
     */
    @GET("v1/user/Control/getUserTaskList")
    fun getTaskIndex(@QueryMap params: Map<String, Any>): Observable<HttpResult<TaskIndexBean>>

    /**
     * 查看指令
     */
    @GET("v1/user/Control/getTaskInfo")
    fun getTaskInfo(@QueryMap params: Map<String, Any>): Observable<HttpResult<TaskInfoBean>>

    /**
     * 新增指令
     */
    @FormUrlEncoded
    @POST("v1/user/Control/setTask")
    fun postTaskAdd(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 删除指令
     */
    @FormUrlEncoded
    @POST("v1/user/Control/delTask")
    fun postTaskDelete(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 编辑指令
     */
    @FormUrlEncoded
    @POST("v1/user/Control/editTask")
    fun postTaskEdit(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 获取设备mp3列表
     */
    @GET("v1/user/Control/getMusicList")
    fun getDeviceSound(@QueryMap params: Map<String, Any?>): Observable<HttpResult<DeviceSoundBean>>

    /**
     * 查看广播记录
     */
    @GET("v1/user/Playlog/getMusicLogList")
    fun getMusicLogList(@QueryMap params: Map<String, Any>): Observable<HttpResult<MusicLogListBean>>

    /**
     * 发送反馈
     */
    @FormUrlEncoded
    @POST("index/setComplaint")
    fun postFeedBack(@FieldMap params: Map<String, Any?>): Observable<HttpResult<String>>

    /**
     * 添加播放记录
     */
    @FormUrlEncoded
    @POST("v1/user/Control/addSpeakLog")
    fun addSpeakLog(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 获取升级信息
     */
    @FormUrlEncoded
    @POST("index/getVersions")
    fun getCheckVersion(@FieldMap params: Map<String, Any?>): Observable<HttpResult<CheckVersionBean>>

    /**
     * 提交图片
     */
    @GET("uploader/index")
    fun getUploadIndex(@Query("type") type: String): Observable<HttpResult<UploadImageBean>>

    /**
     * 上传图片
     */
    @POST("common/upload")
    fun postUploadIndex(@Body requestBody: RequestBody): Observable<HttpResult<UploadImageBean>>

    /**
     * 批量设置音乐列表
     */
    @FormUrlEncoded
    @POST("v1/device/Binding/setMusicList")
    fun postMusicList(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>
    /**
     * 获取子设备
     */
    @GET("v1/user/Home/getSonDeviceList")
    fun getSonDeviceList(@QueryMap params: Map<String, Any>): Observable<HttpResult<DeviceIndexBean>>

    /**
     * 未添加设备列表
     */
    @GET("v1/user/Home/getUnDeviceList")
    fun getUnDeviceList(@QueryMap params: Map<String, Any>): Observable<HttpResult<DeviceIndexBean>>

    /**
     * 获取设备指令信息
     */
    @GET("v1/user/Control/getDeviceControlInfo")
    fun getDeviceControlInfo(@QueryMap params: Map<String, Any>): Observable<HttpResult<DeviceControlInfoBean>>

    /**
     * 控制设备
     */
    @GET("v1/user/Control/controlDevice")
    fun controlDevice(@QueryMap params: Map<String, Any>): Observable<HttpResult<String>>

    /**
     * 获取管理员微信支付
     */
    @GET("v1/user/Payfees/setPayfees")
    fun getWxPayFees(@QueryMap params: Map<String, Any>): Observable<HttpResult<VipPayMentBean>>

    /**
     * 获取管理员支付宝支付
     */
    @GET("v1/user/Payfees/setPayfees")
    fun getZfbPayFees(@QueryMap params: Map<String, Any>): Observable<HttpResult<String>>
    /**
     * 余额日志
     */
    @GET("v1/user/Payfees/getPayfeesLog")
    fun getFinanceLog(@QueryMap params: Map<String, Any>): Observable<HttpResult<PayFeesLogBean>>

    /**
     * 获取抖音分享内容
     */
    @FormUrlEncoded
    @POST("share/post")
    fun getPostShare(@FieldMap params: Map<String, Any>): Observable<HttpResult<ShareBeanData>>

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("v1/user/login/logoutPhone")
    fun postCloseAccount(@FieldMap params: Map<String, Any>): Observable<HttpResult<String>>


}
