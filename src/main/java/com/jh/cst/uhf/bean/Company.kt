/*
 * Immutable company record holding service level, status, expiry and a nested SoftVersion; the
 * fields typed Any carry no type check, so readers must cast them before use.
 */
package com.jh.cst.uhf.bean

data class Company(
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
    val softVersion: SoftVersion,
    val systemName: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any
)
