/*
 * Describes a software version; its Any-typed timestamp and user fields need runtime type checks.
 */
package com.jh.cst.uhf.bean

data class CompanyListSoftVersion(
    val createTime: Any,
    val createUser: Any,
    val remark: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val versionName: String
)
