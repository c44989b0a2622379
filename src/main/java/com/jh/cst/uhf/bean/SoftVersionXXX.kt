/*
 * Immutable value record holding a version name, remark, id and creation and update fields.
 */
package com.jh.cst.uhf.bean

data class SoftVersionXXX(
    val createTime: Any,
    val createUser: Any,
    val remark: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val versionName: String
)
