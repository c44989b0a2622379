/*
 * Holds one software version record, with its name, remark and id; audit fields typed Any take
 * values of any type.
 */
package com.jh.cst.uhf.bean

data class CompanyListSoftVersionX(
    val createTime: Any,
    val createUser: Any,
    val remark: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val versionName: String
)
