package com.jh.cst.uhf.bean

/**
 * Immutable user account record; the generated equals, hashCode and copy cover all eleven
 * properties.
 */
data class User(
    val createTime: Any,
    val createUser: Any,
    val email: String,
    val lastPasswordResetDate: String,
    val loginName: String,
    val phone: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val userName: String,
    val userStatus: String
)
