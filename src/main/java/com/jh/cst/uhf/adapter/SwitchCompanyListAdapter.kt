/*
 * Shows each CompanyListData as one row of the switch company item layout. Only the company name
 * is set; no other field of the item is shown.
 */
package com.jh.cst.uhf.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jh.cst.uhf.R
import com.jh.cst.uhf.bean.CompanyListData

class SwitchCompanyListAdapter : BaseQuickAdapter<CompanyListData, BaseViewHolder>(R.layout.adapter_switch_company_item) {
    override fun convert(holder: BaseViewHolder, item: CompanyListData) {
        holder.setText(R.id.tv_companyName, item.companyName)
    }
}
