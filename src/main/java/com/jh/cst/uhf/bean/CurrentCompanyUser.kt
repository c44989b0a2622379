/*
 * Immutable value joining a user entry with nested CompanyXX, Group, Role and User objects, and
 * its equality and copy cover all fifteen properties.
 */
package com.jh.cst.uhf.bean

data class CurrentCompanyUser(
    val cardNo: String,
    val company: CompanyXX,
    val createTime: Any,
    val createUser: Any,
    val email: String,
    val group: Group,
    val isManager: Boolean,
    val office: String,
    val phone: String,
    val role: Role,
    val tid: String,
    val updateTime: Any,
    val updateUser: Any,
    val user: User,
    val userName: String
)
