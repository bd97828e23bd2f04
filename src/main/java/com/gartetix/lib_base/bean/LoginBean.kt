/*
 * Models a login reply as an outer object wrapping exactly one user record; neither class holds
 * any logic.
 */
package com.gartetix.lib_base.bean

data class LoginBean(
    val userinfo: Userinfo
) {
    /**
     * All fields are non-null; pid alone is typed Any, so it may hold a value of any non-null
     * type.
     */
    data class Userinfo(
        val address: String,
        val avatar: String,
        val createtime: Long,
        val expires_in: Int,
        val expiretime: Long,
        val id: String,
        val invitation_code: String,
        val mobile: String,
        val money: String,
        val nickname: String,
        val pid: Any,
        val pid_code: String,
        val salesman_id: Int,
        val token: String,
        val trade: String,
        val unit_name: String,
        val user_id: String,
        val username: String
    )
}
