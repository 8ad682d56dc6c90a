package com.lanrirex.saa.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrirex.saa.R
import com.lanrirex.saa.model.LanguageListEntity

/** The languages to choose from; the selected one shows its mark. */
class LanguageAdapter : BaseQuickAdapter<LanguageListEntity, BaseViewHolder>(R.layout.item_language) {
    override fun convert(holder: BaseViewHolder, item: LanguageListEntity) {
        holder.setText(R.id.tvLanguage, item.languageName)
        holder.setVisible(R.id.imgSelect, item.select)
    }
}
