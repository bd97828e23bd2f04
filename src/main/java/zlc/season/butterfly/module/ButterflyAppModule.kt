package zlc.season.butterfly.module

import com.dalvora.client_broadcast.MainActivity
import com.dalvora.client_broadcast.crontab.DeviceTaskActivity
import com.dalvora.client_broadcast.crontab.PlayMusicTaskActivity
import com.dalvora.client_broadcast.crontab.TimedTaskCreateActivity
import com.dalvora.client_broadcast.device.DeviceAddActivity
import com.dalvora.client_broadcast.device.DeviceControlActivity
import com.dalvora.client_broadcast.device.PlayMusicActivity
import com.dalvora.client_broadcast.login.ForgetActivity
import com.dalvora.client_broadcast.login.LoginPwdActivity
import com.dalvora.client_broadcast.login.LoginRegisterActivity
import com.dalvora.client_broadcast.mine.AccountChangeActivity
import com.dalvora.client_broadcast.mine.CancelAccountActivity
import com.dalvora.client_broadcast.mine.ChildUserActivity
import com.dalvora.client_broadcast.mine.ChildUserAddActivity
import com.dalvora.client_broadcast.mine.ChildUserDeviceActivity
import com.dalvora.client_broadcast.mine.FeedBackActivity
import com.dalvora.client_broadcast.mine.PayFeesActivity
import com.dalvora.client_broadcast.mine.PayFeesDetailsActivity
import com.dalvora.client_broadcast.mine.PaymentRecordsActivity
import com.dalvora.client_broadcast.mine.PersonalActivity
import com.dalvora.client_broadcast.mine.PlayLogActivity
import com.dalvora.client_broadcast.mine.SettingsActivity
import com.dalvora.client_broadcast.mine.SubmitSuccessActivity
import com.dalvora.client_broadcast.mine.UpdatePasswordActivity
import zlc.season.butterfly.annotation.EvadeData

class ButterflyAppModule : Module {
    /**
     * The getter returns agileMap itself rather than a copy, so a change made through either name
     * shows through the other.
     */
    override val agile: HashMap<String, Class<*>>
    get() = agileMap
    /**
     * Must stay above the init block, because Kotlin runs property initializers and init blocks in
     * source order; below it, agileMap would still be null when the puts run.
     */
    val agileMap = hashMapOf<String, Class<*>>()
    /**
     * Like agile, these overrides expose their backing maps directly, and the maps stay empty
     * unless something outside this class fills them.
     */
    override val evade: HashMap<String, Class<*>>
    get() = evadeMap
    val evadeMap = hashMapOf<String, Class<*>>()
    override val evadeImpl: HashMap<String, EvadeData>
    get() = evadeImplMap
    val evadeImplMap = hashMapOf<String, EvadeData>()
    init{
    // Each put links one route key to one Activity class; writing a key twice would keep only the
    // later class, since HashMap replaces the earlier value.
    agileMap["local_host://device_task"]=DeviceTaskActivity::class.java
    agileMap["local_host://play_music_task"]=PlayMusicTaskActivity::class.java
    agileMap["local_host://task_create"]=TimedTaskCreateActivity::class.java
    agileMap["local_host://device_add"]=DeviceAddActivity::class.java
    agileMap["local_host://device_control"]=DeviceControlActivity::class.java
    agileMap["local_host://play_music"]=PlayMusicActivity::class.java
    agileMap["local_host://login/forget"]=ForgetActivity::class.java
    agileMap["local_host://login/login_pwd"]=LoginPwdActivity::class.java
    agileMap["local_host://login/register"]=LoginRegisterActivity::class.java
    agileMap["local_host://main"]=MainActivity::class.java
    agileMap["local_host://account_change"]=AccountChangeActivity::class.java
    agileMap["local_host://cancelAccount"]=CancelAccountActivity::class.java
    agileMap["local_host://child_user"]=ChildUserActivity::class.java
    agileMap["local_host://child_user_add"]=ChildUserAddActivity::class.java
    agileMap["local_host://child_user_device"]=ChildUserDeviceActivity::class.java
    agileMap["local_host://feedBack"]=FeedBackActivity::class.java
    agileMap["local_host://pay_fees"]=PayFeesActivity::class.java
    agileMap["local_host://pay_fees_details"]=PayFeesDetailsActivity::class.java
    agileMap["local_host://payment_records"]=PaymentRecordsActivity::class.java
    agileMap["local_host://personal"]=PersonalActivity::class.java
    agileMap["local_host://play_log"]=PlayLogActivity::class.java
    agileMap["local_host://setting"]=SettingsActivity::class.java
    agileMap["local_host://submit_success"]=SubmitSuccessActivity::class.java
    agileMap["local_host://update_passworld"]=UpdatePasswordActivity::class.java
    }
    companion object{
    /**
     * Builds a new ButterflyAppModule on every call, so each caller gets its own separately filled
     * maps.
     */
    fun doNothing(): Module{
                return ButterflyAppModule()
            }
    }
}
