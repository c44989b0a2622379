/*
 * Same shape as SoftVersionXXX; data class equality compares all seven fields.
 */
package com.jh.cst.uhf.bean

data class SoftVersionXXXX(
    val createTime: Any,
    val createUser: Any,
    val remark: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val versionName: String
)
