/*
 * Holds one company entry from CompanyListModelData's list. The fields typed Any accept any value,
 * so callers must check their runtime type before using them.
 */
package com.jh.cst.uhf.bean

data class CompanyListData(
    val area: Any,
    val city: Any,
    val companyAddress: Any,
    val companyName: String,
    val createTime: String,
    val createUser: Any,
    val expireDate: String,
    val licensePath: Any,
    val province: Any,
    val scale: Any,
    val serviceLevel: Int,
    val serviceStatus: String,
    val softVersion: CompanyListSoftVersionX,
    val systemName: String,
    val tid: String,
    val updateTime: String,
    val updateUser: String
)
