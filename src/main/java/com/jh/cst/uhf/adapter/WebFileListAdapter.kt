/*
 * Shows each WebFileListDataX as one row holding its name. Mixing in LoadMoreModule gives the
 * adapter BaseQuickAdapter's load-more module, so a list can ask for further pages as it scrolls.
 */
package com.jh.cst.uhf.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jh.cst.uhf.R
import com.jh.cst.uhf.bean.WebFileListDataX

class WebFileListAdapter : BaseQuickAdapter<WebFileListDataX, BaseViewHolder>(R.layout.adapter_web_file_list_item),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: WebFileListDataX) {
        holder.setText(R.id.tv_name, item.name)
    }
}
