/*
 * Builds or edits one timed broadcast task: a name, a daily or weekly schedule, a start time, the
 * target devices and the audio to play. A nonzero launch id first loads the existing task through
 * getTaskInfo and fills every field, while id 0 starts with empty fields. Devices and audio are
 * picked on other screens reached through Butterfly, and each returns a JSON list that replaces
 * the matching adapter's contents. The execute-type picker keeps optionsExecute and
 * optionsExecuteUpLoad in step, and postTaskAdd reads both, together with the weekday boxes, the
 * adapters and the text fields, to send one map to the add or edit endpoint.
 */
package com.dalvora.client_broadcast.crontab

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.cn.pickerview.builder.OptionsPickerBuilder
import com.cn.pickerview.builder.TimePickerBuilder
import com.cn.pickerview.view.OptionsPickerView
import com.cn.pickerview.view.TimePickerView
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DeviceIndexBean
import com.gartetix.lib_base.bean.DeviceSoundBean
import com.gartetix.lib_base.bean.TaskInfoBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.singleClick
import com.google.gson.reflect.TypeToken
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.crontab.adapter.TimedTaskCreateAudioAdapter
import com.dalvora.client_broadcast.crontab.adapter.TimedTaskCreateDeviceAdapter
import java.util.Calendar
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_timed_task_create.*
import zlc.season.bracer.params
import zlc.season.butterfly.Butterfly
import com.gartetix.lib_base.R as BaseR

class TimedTaskCreateActivity : BaseActivity() {
    /**
     * Built anew on each tap of the execute field; the dialog's finish and cancel buttons reach it
     * through this field.
     */
    private var pvOptions: OptionsPickerView<Any>? = null
    /**
     * Index of the chosen entry in tabExecuteText: 0 is daily, 1 is weekly. It also sets which row
     * the picker opens on.
     */
    private var optionsExecute = 0
    private var pvTime: TimePickerView? = null
    private val timedTaskCreateAudioAdapter = TimedTaskCreateAudioAdapter()
    private val timedTaskCreateDeviceAdapter = TimedTaskCreateDeviceAdapter()
    /**
     * Value sent as "type": 1 for daily and 2 for weekly, so index 0 maps to 1 and index 1 maps to
     * 2.
     */
    private var optionsExecuteUpLoad = 1
    /**
     * Picker rows, in the same order as the optionsExecute indices.
     */
    private val tabExecuteText = arrayOf("每天执行", "每周执行")

    //日历
    private val selectedDate: Calendar = Calendar.getInstance() // 选中的时间  保存当前时间

    /**
     * A value of 0 means create mode; any other value switches initData and postTaskAdd to edit
     * mode.
     */
    private val id by params<Int>()

    override fun getLayoutId(): Int = R.layout.activity_timed_task_create

    override fun keyboardEnable(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("创建定时任务")

        taskCreateAudioListRv.layoutManager = LinearLayoutManager(mContext)
        taskCreateAudioListRv.adapter = timedTaskCreateAudioAdapter

        taskCreateDeviceListRv.layoutManager = LinearLayoutManager(mContext)
        taskCreateDeviceListRv.adapter = timedTaskCreateDeviceAdapter

    }

    override fun initData(bundle: Bundle?) {
        // Only an existing task needs loading; a new task keeps the empty layout.
        if (id != 0) {
            val map = hashMapOf<String, Any>()
            map["id"] = id
            getTaskInfo(map)
        }
    }

    override fun addListener() {
        taskCreateExecute.singleClick {
            showExecutePicker()
        }

        taskCreateStartTime.singleClick {
            showTimePicker()
        }

        taskCreateAudioList.singleClick {
            // Only devices whose check flag is set are passed on, so the audio screen gets a
            // comma-joined id list such as "4,9". It may be empty if none are checked.
            val idsList = timedTaskCreateDeviceAdapter.data.filter { it.check }
            val sb = StringBuilder()
            idsList.forEach {
                if (sb.isNotEmpty()) sb.append(",")
                sb.append(it.id)
            }
            Butterfly.agile("local_host://play_music_task").params("devices" to sb.toString())
                .carry(mContext) {
                    // An empty bundle or a missing or empty "key" leaves the current audio list as
                    // it is.
                    if (!it.isEmpty) {
                        val key = it.getString("key")
                        if (!key.isNullOrEmpty()) {
                            // An anonymous TypeToken subclass keeps the generic List element type,
                            // which is erased at runtime, so Gson can build DeviceSoundBean.Data
                            // items.
                            val type = object : TypeToken<List<DeviceSoundBean.Data>>() {}.type
                            val list = GsonUtils.fromJson<List<DeviceSoundBean.Data>>(key, type)
                            timedTaskCreateAudioAdapter.setList(list)
                        }
                    }
                }
        }

        taskCreateDeviceList.singleClick {
            Butterfly.agile("local_host://device_task").params("key" to "addTaskDevice")
                .carry(mContext) {
                    if (!it.isEmpty) {
                        val key = it.getString("key")
                        if (!key.isNullOrEmpty()) {
                            val type = object : TypeToken<List<DeviceIndexBean.Data>>() {}.type
                            val list = GsonUtils.fromJson<List<DeviceIndexBean.Data>>(key, type)
                            // The returned list replaces the whole device list; nothing is merged.
                            timedTaskCreateDeviceAdapter.setList(list)
                        }
                    }
                }
        }

        createTaskBtn.singleClick { postTaskAdd() }
    }


    /**
     * Checks run in a fixed order: name, execute type, weekday set (weekly only), start time,
     * devices, then audio. The first missing item shows a toast and stops, so at most one message
     * appears per tap.
     */
    private fun postTaskAdd() {
        val taskName = taskCreateName.text.toString().trim()
        if (taskName.isEmpty()) {
            ToastUtils.showShort("任务名称不能为空")
            return
        }

        val tabStatus = taskCreateExecute.text.toString().trim()
        if (tabStatus.isEmpty()) {
            ToastUtils.showShort("请选择任务执行类型")
            return
        }

        // In weekly mode at least one weekday box must be ticked, because getWeek returns "" when
        // none are.
        if (optionsExecute == 1) {
            val week = getWeek()
            if (week.isEmpty()) {
                ToastUtils.showShort("请选择具体执行周期")
                return
            }
        }

        val startTime = taskCreateStartTime.text.toString().trim()
        if (startTime.isEmpty()) {
            ToastUtils.showShort("请选择开始时间")
            return
        }

        val maps = hashMapOf<String, Any>()
        maps["name"] = taskName
        maps["type"] = optionsExecuteUpLoad
        // task_time is getWeek(), e.g. "1,3,5". For daily tasks task_time is never put in the map.
        if (optionsExecute == 1) {
            maps["task_time"] = getWeek()
        }
        maps["start_time"] = startTime

        // Unlike the audio picker, every device in the adapter is sent here, whatever its check
        // flag.
        val datas = timedTaskCreateDeviceAdapter.data
        if (datas.isNullOrEmpty()) {
            ToastUtils.showShort("请选择要执行任务的设备")
            return
        }
        // Ids are joined with commas and no trailing separator; ids 3, 7 and 12 give "3,7,12".
        val sbIds = StringBuilder()
        datas.forEach {
            if (sbIds.isNotEmpty()) sbIds.append(",")
            sbIds.append(it.id)
        }
        maps["device_id"] = sbIds.toString()

        val musicDatas = timedTaskCreateAudioAdapter.data
        if (musicDatas.isNullOrEmpty()) {
            ToastUtils.showShort("请选择要播放的音频")
            return
        }
        val sbMusicIds = StringBuilder()
        musicDatas.forEach {
            if (sbMusicIds.isNotEmpty()) sbMusicIds.append(",")
            sbMusicIds.append(it.id)
        }
        maps["music_id"] = sbMusicIds.toString()


        // Edit mode sends the same map plus "id" to postTaskEdit, and create mode sends it to
        // postTaskAdd. Both paths handle their results the same way.
        if (id != 0) {
            maps["id"] = id
            RetrofitManager.service.postTaskEdit(maps)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String?>() {
                    override fun onSuccessHint(hint: String) {
                        ToastUtils.showShort(hint)
                    }

                    override fun onSuccess(taskId: String?) {
                        // Hands a fixed key/value pair back through Butterfly on success, whatever
                        // the returned task id.
                        Butterfly.retreat("key" to "value")
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
        } else {
            RetrofitManager.service.postTaskAdd(maps)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<String?>() {
                    override fun onSuccessHint(hint: String) {
                        ToastUtils.showShort(hint)
                    }

                    override fun onSuccess(taskId: String?) {
                        Butterfly.retreat("key" to "value")
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
        }
    }


    private fun getTaskInfo(params: HashMap<String, Any>) {
        RetrofitManager.service.getTaskInfo(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<TaskInfoBean>() {
                // Fills the form from the server copy so that a later save sends the same values
                // unless the user changes them.
                override fun onSuccess(task: TaskInfoBean) {
                    taskCreateName.setText(task.task_name)
                    // Puts the cursor after the loaded name.
                    taskCreateName.setSelection(task.task_name.length)
                    // Turns the server "type" string into the picker index: "1" gives 0, "2" gives
                    // 1, and any other value falls back to 0 with the execute field left
                    // unchanged.
                    optionsExecute = when {
                        task.type == "1" -> {
                            taskCreateExecute.text = "每天执行"
                            0
                        }
                        task.type == "2" -> {
                            taskCreateExecute.text = "每周执行"
                            1
                        }
                        else -> 0
                    }

                    // The upload value comes straight from the server string. A type of "3" would
                    // therefore give optionsExecute 0 but send 3 again on save.
                    optionsExecuteUpLoad = task.type.toInt()
                    // Weekdays are restored only for weekly tasks; daily tasks keep the weekly
                    // layout in whatever visibility the layout gives it.
                    if (task.type == "2") {
                        setWeek(task.task_time)
                        weeklyExecuteLayout.visibility = View.VISIBLE
                    }

                    taskCreateStartTime.text = task.start_time

                    timedTaskCreateDeviceAdapter.setList(task.device)
                    timedTaskCreateAudioAdapter.setList(task.music)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    /**
     * Builds a new options picker on each call, preselected at the current optionsExecute, so
     * reopening it shows the last choice.
     */
    private fun showExecutePicker() {
        //条件选择器
        pvOptions = OptionsPickerBuilder(mContext) { options1, options2, options3, options4, v ->
            optionsExecute = options1
            // Index 0 (daily) uploads 1 and index 1 (weekly) uploads 2.
            optionsExecuteUpLoad = if (options1 == 0) {
                1
            } else {
                2
            }
            // Choosing weekly clears every weekday box through initWeek, even when weekly was
            // already chosen. Days loaded by getTaskInfo are therefore lost if the user picks
            // weekly again.
            weeklyExecuteLayout.visibility = if (optionsExecute == 0) {
                View.GONE
            } else {
                initWeek()
                View.VISIBLE
            }
            taskCreateExecute.text = tabExecuteText[options1]
        }
            .setLayoutRes(BaseR.layout.z_dialog_wheelview) {
                it.findViewById<TextView>(BaseR.id.dialogWheelFinish).singleClick {
                    // returnData fires the selection callback above before the dialog closes;
                    // cancel only closes it, so the state stays unchanged.
                    pvOptions?.returnData()
                    pvOptions?.dismiss()
                }
                it.findViewById<TextView>(BaseR.id.dialogWheelCancel).singleClick {
                    pvOptions?.dismiss()
                }
                val tvTitle = it.findViewById<TextView>(BaseR.id.dialogWheelTitle)
                tvTitle.text = "选择执行类型"
            }
            .setSubCalSize(16)
            .setTitleSize(18)
            .setTitleColor(resources.getColor(BaseR.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_0987D4))
            .setCancelColor(resources.getColor(R.color.color_999999))
            .setTitleText("")
            .setLineSpacingMultiplier(2.8f)
            .setTextColorCenter(resources.getColor(BaseR.color.color_33))
            .setContentTextSize(16)
            .setSelectOptions(optionsExecute)//设置选择的值
            .isDialog(false)
            .build()

        pvOptions?.let {
            it.setPicker(tabExecuteText.toList())
            it.show()
        }

    }

    /**
     * 时间选择器
     */
    private fun showTimePicker() {
        // The date range runs from 1 January 2023 to 1 January of next year. Only hour and minute
        // columns are shown, so in practice the range bounds the date that is kept behind the
        // scenes.
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(2023, 0, 1)
        endDate.set(endDate.get(Calendar.YEAR) + 1, 0, 1)

        //时间选择器 ，自定义布局
        pvTime = TimePickerBuilder(mContext
        ) { date, v -> //选中事件回调
            val currentTime = TimeUtils.date2String(date, "HH:mm")
            // Only the hour and minute are copied into selectedDate, so the next opening of the
            // picker starts at the last chosen time while keeping today's date.
            val selectCalendar = Calendar.getInstance()
            selectCalendar.time = date
            selectedDate[Calendar.HOUR_OF_DAY] = selectCalendar[Calendar.HOUR_OF_DAY]
            selectedDate[Calendar.MINUTE] = selectCalendar[Calendar.MINUTE]
            // The shown text is the value posted as start_time, formatted as HH:mm, for example
            // "08:05".
            taskCreateStartTime.text = currentTime
        }
            .setLayoutRes(BaseR.layout.z_dialog_timeview) {
                it.findViewById<TextView>(BaseR.id.dialogTimeFinish).singleClick {
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
                it.findViewById<TextView>(BaseR.id.dialogTimeCancel).singleClick {
                    pvTime?.dismiss()
                }
                val tvTitle = it.findViewById<TextView>(BaseR.id.dialogTimeTitle)
                tvTitle.text = "选择开始时间"

            }
            .setType(booleanArrayOf(false, false, false, true, true, false)) // 显示的类型
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2.8f)
            .setTitleSize(20)
            .setOutSideCancelable(true)
            .isCyclic(false) //滚动是否循环
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false) //是否显示为对齐样式
            .isDialog(false) //是否显示为对话框样式
            .build()
        pvTime?.show()
    }

    /**
     * Builds a comma-joined list of ticked days in fixed order, with 1 for Monday through 7 for
     * the weekdayCheckBox. Ticking Monday, Wednesday and Friday gives "1,3,5", and no ticks gives
     * "".
     */
    private fun getWeek(): String {
        val sb = StringBuffer()
        if (mondayCheckBox.isChecked) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append("1")
        }

        if (tuesdayCheckBox.isChecked) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append("2")
        }

        if (wednesdayCheckBox.isChecked) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append("3")
        }

        if (thursdayCheckBox.isChecked) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append("4")
        }

        if (fridayCheckBox.isChecked) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append("5")
        }

        if (saturdayCheckBox.isChecked) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append("6")
        }

        if (weekdayCheckBox.isChecked) {
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append("7")
        }
        return sb.toString()
    }

    /**
     * Matches single digit characters anywhere in the string, so "1,3,5" ticks Monday, Wednesday
     * and Friday. It only sets boxes to checked and never clears any.
     */
    private fun setWeek(taskTime: String) {
        if (taskTime.contains("1")) {
            mondayCheckBox.isChecked = true
        }
        if (taskTime.contains("2")) {
            tuesdayCheckBox.isChecked = true
        }

        if (taskTime.contains("3")) {
            wednesdayCheckBox.isChecked = true
        }
        if (taskTime.contains("4")) {
            thursdayCheckBox.isChecked = true
        }

        if (taskTime.contains("5")) {
            fridayCheckBox.isChecked = true
        }
        if (taskTime.contains("6")) {
            saturdayCheckBox.isChecked = true
        }
        if (taskTime.contains("7")) {
            weekdayCheckBox.isChecked = true
        }
    }

    /**
     * Unticks all seven day boxes; it is called when weekly is picked.
     */
    private fun initWeek() {
        mondayCheckBox.isChecked = false //周一
        tuesdayCheckBox.isChecked = false
        wednesdayCheckBox.isChecked = false
        thursdayCheckBox.isChecked = false
        fridayCheckBox.isChecked = false
        saturdayCheckBox.isChecked = false
        weekdayCheckBox.isChecked = false
    }
}
