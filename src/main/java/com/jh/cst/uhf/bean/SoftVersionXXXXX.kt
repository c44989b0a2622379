/*
 * Holds one version entry; its Any-typed creation and update fields need a cast before typed use.
 */
package com.jh.cst.uhf.bean

data class SoftVersionXXXXX(
    val createTime: Any,
    val createUser: Any,
    val remark: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val versionName: String
)
