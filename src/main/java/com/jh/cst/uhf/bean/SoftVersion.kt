package com.jh.cst.uhf.bean

/**
 * Holds a version name, tid and remark, with create and update fields typed Any.
 */
data class SoftVersion(
    val createTime: Any,
    val createUser: Any,
    val remark: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val versionName: String
)
