/*
 * Plain holder of a nullable company id, name and path.
 */
package com.jh.cst.uhf.bean

data class WebFileListDataX(
    var companyId: String ?= null,
    val name: String ?= null,
    val path: String ?= null
)
