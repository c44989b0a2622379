/*
 * Shows each FileListModel as one row of the file list item layout, putting the model's file name
 * into that row's name text.
 */
package com.jh.cst.uhf.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jh.cst.uhf.R
import com.jh.cst.uhf.bean.FileListModel

class FileListAdapter : BaseQuickAdapter<FileListModel, BaseViewHolder>(R.layout.adapter_file_list_item) {
    override fun convert(holder: BaseViewHolder, item: FileListModel) {
        holder.setText(R.id.tv_fileName, item.fileName)
    }
}
