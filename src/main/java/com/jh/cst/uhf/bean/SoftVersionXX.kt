package com.jh.cst.uhf.bean

/**
 * Same fields as SoftVersion and SoftVersionX, yet data-class equality never matches across the
 * three.
 */
data class SoftVersionXX(
    val createTime: Any,
    val createUser: Any,
    val remark: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val versionName: String
)
