/*
 * Same fields as Permission but a distinct type, so its generated equals never matches a
 * Permission.
 */
package com.jh.cst.uhf.bean

data class PermissionX(
    val classificationi: String,
    val classificationii: String,
    val level: Int,
    val permissions: String,
    val tid: String
)
