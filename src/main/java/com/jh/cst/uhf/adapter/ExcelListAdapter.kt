/*
 * Fills one row of the adapter_excel_list_item layout from an ExcelDataBean each time
 * BaseQuickAdapter binds or rebinds a row through convert. Most fields are shown as labelled text.
 * Two status badges are derived from the data: idle or in use from assetUser, and unconfirmed or
 * confirmed from isState. Each badge gets both its text and its background drawable.
 */
package com.jh.cst.uhf.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jh.cst.uhf.R
import com.jh.cst.uhf.bean.ExcelDataBean

class ExcelListAdapter : BaseQuickAdapter<ExcelDataBean, BaseViewHolder>(R.layout.adapter_excel_list_item) {
    override fun convert(holder: BaseViewHolder, item: ExcelDataBean) {
        holder.setText(R.id.tv_assetName,item.assetName)
        holder.setText(R.id.tv_assetNumber,"资产编号："+item.assetNumber)
        holder.setText(R.id.tv_assetEPC,"标签编号："+item.epc)
        holder.setText(R.id.tv_assetClassification,"资产分类："+item.assetClassification)
        holder.setText(R.id.tv_assetCompany,"使用公司："+item.assetCompany)
        holder.setText(R.id.tv_assetUserDepartment,"使用部门："+item.assetUserDepartment)
        holder.setText(R.id.tv_assetUser,"使用人员："+item.assetUser)
        // StringUtils.isEmpty is true for null or zero-length text, so a missing user shows 闲置
        // (idle) on the off background; any other value, even a single space, shows 在用 (in use).
        if (StringUtils.isEmpty(item.assetUser)) {
            holder.setText(R.id.tv_assetStatus,"闲置")
            holder.getView<TextView>(R.id.tv_assetStatus).background= ContextCompat.getDrawable(context,R.drawable.bg_tv_idle_off)
        } else {
            holder.setText(R.id.tv_assetStatus,"在用")
            holder.getView<TextView>(R.id.tv_assetStatus).background= ContextCompat.getDrawable(context,R.drawable.bg_tv_idle_on)
        }
        holder.setText(R.id.tv_assetStorageLocation,"存放地点："+item.assetStorageLocation)
        // Both branches set text and background, so a recycled holder never keeps the previous
        // row's confirmed or unconfirmed badge.
        if (item.isState) {
            holder.setText(R.id.tv_state,"已确认")
            holder.getView<TextView>(R.id.tv_state).background= ContextCompat.getDrawable(context,R.drawable.bg_tv_idle_on)
        } else {
            holder.setText(R.id.tv_state,"未确认")
            holder.getView<TextView>(R.id.tv_state).background= ContextCompat.getDrawable(context,R.drawable.bg_tv_idle_off)
        }
    }
}
