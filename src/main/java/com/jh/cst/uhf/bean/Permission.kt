/*
 * One permission entry: two classification strings, an integer level, a permissions string and a
 * tid.
 */
package com.jh.cst.uhf.bean

data class Permission(
    val classificationi: String,
    val classificationii: String,
    val level: Int,
    val permissions: String,
    val tid: String
)
