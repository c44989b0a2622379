/*
 * Holds one company record and nests its software version as a SoftVersionX value; location,
 * scale, license and audit fields are typed Any, so they take values of any non-null type.
 */
package com.jh.cst.uhf.bean

data class CompanyX(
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
    val softVersion: SoftVersionX,
    val systemName: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any
)
