/*
 * Same record shape as CompanyXX, except softVersion holds a SoftVersionXXXX; as a data class,
 * equality compares every property, so identical fields mean equal objects.
 */
package com.jh.cst.uhf.bean

data class CompanyXXX(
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
    val softVersion: SoftVersionXXXX,
    val systemName: String,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any
)
