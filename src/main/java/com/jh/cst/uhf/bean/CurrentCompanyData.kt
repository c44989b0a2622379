/*
 * Holds one company's details as read-only values, and Kotlin derives equality, hashing, copy and
 * toString from all seventeen constructor properties.
 */
package com.jh.cst.uhf.bean

/**
 * Properties typed Any accept any non-null value.
 */
data class CurrentCompanyData(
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
    val softVersion: CompanyListSoftVersion,
    val systemName: String,
    val tid: String,
    val updateTime: String,
    val updateUser: String
)
