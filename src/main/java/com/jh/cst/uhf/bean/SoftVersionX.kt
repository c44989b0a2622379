package com.jh.cst.uhf.bean

/**
 * Same fields as SoftVersion, but a separate data class, so their instances never compare equal.
 */
data class SoftVersionX(
    val createTime: Any,
    val createUser: Any,
    val remark: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val versionName: String
)
