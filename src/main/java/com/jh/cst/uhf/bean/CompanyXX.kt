/*
 * Holds one company record as an immutable value; equality, hashing and copy use all seventeen
 * properties, and Any-typed properties accept any non-null value.
 */
package com.jh.cst.uhf.bean

data class CompanyXX(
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
    val softVersion: SoftVersionXXX,
    val systemName: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any
)
