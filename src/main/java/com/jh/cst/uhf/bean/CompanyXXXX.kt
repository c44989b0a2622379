/*
 * Holds one company's record as an immutable data class, with equality, hashing and copy generated
 * from all seventeen constructor properties.
 */
package com.jh.cst.uhf.bean

/**
 * Properties typed Any are non-nullable, so each one must receive some non-null value.
 */
data class CompanyXXXX(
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
    val softVersion: SoftVersionXXXXX,
    val systemName: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any
)
