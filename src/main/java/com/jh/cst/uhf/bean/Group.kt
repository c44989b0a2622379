/*
 * Immutable group value whose equality also compares its nested CompanyXXX.
 */
package com.jh.cst.uhf.bean

data class Group(
    val company: CompanyXXX,
    val createTime: Any,
    val createUser: Any,
    val groupName: String,
    val tid: String,
    val updateTime: String,
    val updateUser: String
)
