/*
 * Binds each timed task to one list row, showing its name, type, start time and music name in four
 * text views.
 */
package com.dalvora.client_broadcast.crontab.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.TaskIndexBean
import com.dalvora.client_broadcast.R

class TimedTaskAdapter(layoutResId: Int = R.layout.item_timed_task_list, data: MutableList<TaskIndexBean.Data> = mutableListOf()) :
    BaseQuickAdapter<TaskIndexBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: TaskIndexBean.Data) {
        holder.setText(R.id.itemTimedTaskListName, item.task_name)
            .setText(R.id.itemTimedTaskListValue1, item.type)
            .setText(R.id.itemTimedTaskListValue2, item.start_time+"执行")
            .setText(R.id.itemTimedTaskListValue3, item.music_name)

    }
}
