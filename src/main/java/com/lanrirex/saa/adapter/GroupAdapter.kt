/*
 * Shows each GroupResponse as a check box with its name and checked state, and reports taps to
 * mListener by adapter position.
 */
package com.lanrirex.saa.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrirex.saa.R
import com.lanrirex.saa.model.GroupResponse

/** The groups of a phone number, one check box each; a tap reports the row to mListener. */
class GroupAdapter : BaseQuickAdapter<GroupResponse, BaseViewHolder>(R.layout.item_group) {

    fun interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    var mListener: OnItemClickListener? = null

    /**
     * The JvmName keeps this overload's JVM signature apart from the base method; toMutableList
     * copies the list for it.
     */
    @JvmName("setNewGroups")
    fun setNewInstance(list: List<GroupResponse>) = super.setNewInstance(list.toMutableList())

    override fun convert(holder: BaseViewHolder, item: GroupResponse) {
        val box = holder.getView<CheckBox>(R.id.cbGroup)
        box.text = item.groupName
        box.isChecked = item.isCheck
        // The position is read at tap time rather than bind time, so it follows later moves of the
        // row.
        box.setOnClickListener { mListener?.onItemClick(holder.bindingAdapterPosition) }
    }
}
