package com.gartetix.lib_base.event

/**
 * 登入成功-跳转注册页再登入
 */
data class LoginSuccessEvent(
    val value: String = ""
)
