/*
 * Holds a paged result: an entry count, an entry list, an untyped object and a page total.
 */
package com.jh.cst.uhf.bean

data class WebFileListData(
    val count: Int,
    val `data`: List<WebFileListDataX>,
    val dataObject: Any,
    val totalPage: Int
)
