/*
 * Data holder wrapping one authority string; equality compares only that string.
 */
package com.jh.cst.uhf.bean

data class Authority(
    val authority: String
)
