package com.gartetix.lib_base.net

//网络地址
object UrlConstant {
    /**
     * 网络连接
     */
    val BASE_URL: String = System.getProperty("api.base.url", "https://server.example/api/")

    /**
     * 图片绝对路径
     */
    const val IMAGE_URL = "https://server.example"

    /**
     * 用户协议
     */
    const val USER_AGREEMENT = "https://server.example/api/index/getUserAgreement"

    /**
     * 用户策略
     */
    const val USER_PRIVACY = "https://server.example/api/index/getPrivacy"

    /**
     * 提现协议
     */
    const val WITHDRAW = "https://server.example/api/index/privacy?type=withdraw"
}
