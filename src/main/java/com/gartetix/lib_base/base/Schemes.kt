package com.gartetix.lib_base.base

object Schemes {

    /**
     * Private, so callers see only the full strings. Changing it changes every constant below,
     * since each one is built from it by a string template at compile time.
     */
    private const val HOST = "local_host"

    const val SCHEMES_MAIN = "$HOST://main"
    const val SCHEMES_PERSONAL = "$HOST://personal"
    const val SCHEMES_ABOUT_US = "$HOST://about_us"
    const val SCHEMES_CONTACT_US = "$HOST://contact_us"
    const val SCHEMES_ACCOUNT_CHANGE = "$HOST://account_change"
    const val SCHEMES_SETTING = "$HOST://setting"

    const val SCHEMES_CANCEL_ACCOUNT = "$HOST://cancelAccount"
    const val SCHEMES_FEEDBACK="$HOST://feedBack";
    const val SCHEMES_CHILD_USER = "$HOST://child_user"
    const val SCHEMES_CHILD_USER_ADD = "$HOST://child_user_add"
    /**
     * These three values share a login/ segment, so their paths have two parts instead of one.
     */
    const val SCHEMES_FORGET = "$HOST://login/forget"
    const val SCHEMES_LOGIN_PWD = "$HOST://login/login_pwd"
    const val SCHEMES_REGISTER_PWD = "$HOST://login/register"
    const val SCHEMES_UPDATE_PASSWORD = "$HOST://update_passworld"

    const val SCHEMES_DEVICE_CONTROL = "$HOST://device_control"
    const val SCHEMES_DEVICE_ADD = "$HOST://device_add"
    const val SCHEMES_DEVICE_TASK = "$HOST://device_task"
    const val SCHEMES_PLAY_MUSIC = "$HOST://play_music"
    const val SCHEMES_PLAY_MUSIC_TASK = "$HOST://play_music_task"
    const val SCHEMES_PAYMENT_RECORDS="$HOST://payment_records"; // 缴费记录
    const val SCHEMES_PAY_FEES_DETAILS="$HOST://pay_fees_details"; // 缴费详情
    const val SCHEMES_CHILD_USER_DEVICE="$HOST://child_user_device"; // 子用户设备
    const val SCHEMES_PAY_FEES="$HOST://pay_fees"; // 支付
    const val SCHEMES_SUBMIT_SUCCESS="$HOST://submit_success";
    const val SCHEMES_TASK_CREATE="$HOST://task_create";// 添加任务
    const val SCHEMES_PLAY_LOG="$HOST://play_log"; // 播放记录

}
