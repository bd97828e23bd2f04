/*
 * Supplies a shared activity base that handles lifecycle setup, status-bar styling, keyboard
 * hiding, navigation helpers, a blocking loading popup, paged list loading and a file upload
 * through Rx streams. onCreate runs in a fixed order: it registers with AppManager, reads the
 * theme colours, styles the window and inflates getLayoutId. It then calls initView, initData with
 * the intent extras and addListener, and registers with EventBus last when useEventBus is true.
 * onDestroy undoes the popup, AppManager and EventBus steps. Subclasses steer the behaviour
 * through the open flag methods and hooks, and share the page counter through refreshLoad,
 * loadMore and getListData.
 */
package com.gartetix.lib_base.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.R
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.EmptyTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.ProgressTransformer
import com.gartetix.lib_base.utils.AppManager
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.gartetix.lib_base.utils.queue.CurrentRunningTask
import com.gartetix.lib_base.utils.queue.TaskScheduler
import com.gartetix.lib_base.view.MultipleStatusView
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.ObservableTransformer

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zlc.season.butterfly.Butterfly

/**
 * Extends RxAppCompatActivity so that bindUntilEvent can tie Rx subscriptions to this activity's
 * lifecycle events.
 */
abstract class BaseActivity : RxAppCompatActivity() {

    lateinit var mContext: Context

    /**
     * Status-bar colour resource id, taken from getColorTheme in onCreate; a value of 0 makes
     * setImmersionBar use themeDefaultId and force dark status-bar text.
     */
    var themeId = 0

    /**
     * Fallback status-bar colour; getColorDefaultTheme returns this field by default, so onCreate
     * assigns it to itself unless a subclass overrides that method.
     */
    var themeDefaultId: Int = R.color.color_white

    /**
     * 请求码
     */
    var requestCode1024 = 1024

    /**
     * Current loading popup, or null when none is shown; showLoadingBaseDialog and
     * dismissLoadingDialog keep at most one alive at a time.
     */
    var basePopup: LoadingBasePopupView? = null

    /**
     * Login-expired popup, kept so that showLoginStatus does not stack a second copy while this
     * one is visible.
     */
    private var loginStatus: BasePopupView? = null

    /**
     * 页码
     */
    var page = 1

     /**
      * Layout resource that onCreate inflates before initView runs.
      */
     protected abstract fun getLayoutId(): Int

    /**
     * When this returns true, onCreate registers the activity with the default EventBus and
     * onDestroy unregisters it, so it must return the same value both times.
     */
    open fun useEventBus(): Boolean {
        return false
    }

    open fun getImmersionBar(): Boolean {
        return true
    }

    open fun isDarkFont(): Boolean {
        return true
    }

    open fun isAutoShowKeyboard(): Boolean {
        return true
    }

    open fun noSetPayPassword() {

    }

    open fun showPayPassWord(passWord:String) {

    }

    open fun fitsSystemWindows(): Boolean {
        return true
    }

    open fun keyboardEnable(): Boolean {
        return true
    }

    open fun fullScreen():Boolean{
        return false
    }


    /**
     * App 主题 默认为true
     */
    open fun setAppTheme(): Boolean {
        return true
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData(bundle: Bundle?)

    /**
     * Called after initData, so listeners set here can rely on both the views and the initial data
     * being in place.
     */
    open fun addListener() {

    }

    /**
     * Hook that the ImmersionBar keyboard listener calls when the keyboard closes; unlike
     * hideKeyboard(view), it does not hide anything itself.
     */
    open fun hideKeyboard() {

    }

    open fun hideKeyboardEnable(): Boolean {
        return true
    }
    /**
     * Wires pull-to-refresh and the status-view retry click to refreshLoad, and load-more to
     * loadMore; a null argument just skips its own wiring.
     */
    open fun refreshAndStatus(smartRefresh: SmartRefreshLayout?, statusView: MultipleStatusView?) {
        smartRefresh?.setOnRefreshListener {
            refreshLoad()
        }
        smartRefresh?.setOnLoadMoreListener{
            loadMore()
        }

        statusView?.setOnRetryClickListener{ refreshLoad() }

    }
        // refresh
    open fun refreshLoad() {
        page = 1
        getListData()
    }

    //load
    open fun loadMore() {
        page++
        getListData()
    }

    //请求数据
    open fun getListData(){

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getAppManager().addActivity(this)
        mContext = this
        themeId = getColorTheme()
        themeDefaultId = getColorDefaultTheme()
        if (getImmersionBar()){
            setImmersionBar()
        }
        if (fullScreen()) {
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // 设置底部虚拟键栏背景
        window.navigationBarColor = ContextCompat.getColor(mContext, R.color.color_white)
        if (!isAutoShowKeyboard()) {  // 隐藏键盘
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        // The content view is set after the window flags and before initView, so views exist when
        // initView looks them up.
        setContentView(getLayoutId())
        initView(savedInstanceState)
        // intent.extras may be null when the activity was started without a bundle.
        initData(intent.extras)
        addListener()
        if (useEventBus()) EventBus.getDefault().register(this)
    }

    open fun startActivity(cls: Class<*>?) {
        startActivity(cls,null)
    }


    /**
     * cls must be non-null, because the !! throws NullPointerException for a null class.
     */
    open fun startActivity(cls: Class<*>?,bundle: Bundle?) {
        val intent = Intent()
        intent.setClass(this, cls!!)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }
    open fun startActivityForResult(cls: Class<*>,requestCode:Int) {
        startActivityForResult(cls,null,requestCode)
    }

    open fun startActivityForResult(cls: Class<*>,bundle: Bundle?,requestCode: Int) {
        val intent = Intent()
        intent.setClass(this, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // 通过定义的请求码，获取不同Activity页面返回的数据
        startActivityForResult(intent,requestCode)
    }

    /**
     * On each ACTION_DOWN, hides the soft keyboard when the focused view is an EditText and the
     * touch lands outside it. The event is always passed on to super, so normal dispatch still
     * happens.
     */
    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        if (me.action == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
            val v = currentFocus      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (isShouldHideKeyboard(v,me)) { //判断用户点击的是否是输入框以外的区域
                if (hideKeyboardEnable()) {
                    KeyboardUtils.hideSoftInput(this)//收起键盘
                }
            }
        }
        return super.dispatchTouchEvent(me)
    }

    /**
     * Compares event.x and event.y with the EditText's window bounds, excluding the edges. For
     * example, left 100 and width 200 give right 300, so a touch at x 300 returns true. A null or
     * non-EditText focus returns false.
     */
    open fun isShouldHideKeyboard(v: View?,event: MotionEvent):Boolean{
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0];
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return (!(event.x > left && event.x < right && event.y > top && event.y < bottom));
        }
        return false
    }

    open fun showInput(et: EditText){
        KeyboardUtils.showSoftInput(et)
    }

    open fun hideKeyboard(view:View) {
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Uses themeId for the status-bar colour unless it is 0, in which case themeDefaultId is used.
     * Text is dark when themeId is 0 or when isDarkFont returns true. The keyboard listener sends
     * opening to showKeyboard and closing to hideKeyboard.
     */
    open fun setImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColor(if (themeId == 0) themeDefaultId else themeId) //状态栏颜色，不写默认透明色
            .statusBarDarkFont(themeId == 0 || isDarkFont(), 0f) //状态栏字体是深色，不写默认为亮色

            .fitsSystemWindows(fitsSystemWindows())//解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor(),不然状态栏为透明色，还有一些图片需要填充为NavigationBarColor(R.color.bar).用于隐藏软件盘时底部颜色填充
            .keyboardEnable(keyboardEnable()) //软键盘弹出时是否调整布局
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            .setOnKeyboardListener { isPopup, keyboardHeight ->
                if (isPopup) {
                    showKeyboard()
                } else {
                    hideKeyboard()
                }
            }
            .init()
    }

    open fun showKeyboard() {

    }

    open fun showLoadingBaseDialog(progress: String = "") {
        // The popup cannot be closed by touch or back, so dismissLoadingDialog must be called; one
        // still showing is closed first. isDestroyOnDismiss means each call builds a new view.
        dismissLoadingDialog()
        basePopup = LoadingBasePopupView(this, progress)
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isLightNavigationBar(true)
            .isDestroyOnDismiss(true)
            .asCustom(basePopup)
            .show()
    }
    /**
     * Works when no popup exists, and clears basePopup in every case so that the next show starts
     * fresh.
     */
    open fun dismissLoadingDialog() {
        if (basePopup != null && basePopup!!.isShow()) {
            basePopup!!.dismiss()
        }
        basePopup = null
    }

    open fun inputPayPasswordError() {

    }



    /**
     * Returns color_white by default, so themeId stays non-zero unless a subclass returns 0.
     */
    open fun getColorTheme():Int{
        return R.color.color_white
    }

    open fun getColorDefaultTheme():Int{
        return themeDefaultId
    }

    /**
     * 加载进度
     * @param content String
     * @return ObservableTransformer<T, T>
     */
    open fun <VT> getProgressTransformer(content: String = "正在加载..."): ObservableTransformer<VT, VT> {
        return ProgressTransformer<VT>(this, content)
    }

    /**
     * 刷新
     * @return ObservableTransformer<T, T>
     */
    open fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return EmptyTransformer()
    }

    /**
     * 状态视图
     * @return ObservableTransformer<T, T>
     */
    open fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return EmptyTransformer()
    }

    /**
     * Dismisses a loading popup that is still shown, removes this activity from AppManager, and
     * unregisters from EventBus if useEventBus returns true.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (basePopup != null && basePopup!!.isShow()) {
            basePopup!!.dismiss()
        }
        basePopup = null
        AppManager.getAppManager().finishActivity(this)
        if (useEventBus()) EventBus.getDefault().unregister(this)
    }

    /**
     * 绑定事件直到onDestroy事件
     * @return
     */
    fun <VT> bindUntilOnDestroyEvent(): LifecycleTransformer<VT> {
        return bindActivityUntilEvent(ActivityEvent.DESTROY)
    }

    /**
     * 绑定事件
     * @param event
     * @return
     */
    fun <VT> bindActivityUntilEvent(event: ActivityEvent): LifecycleTransformer<VT> {
        return bindUntilEvent(event)
    }

    /**
     * 上传文件
     *
     * @param file   文件
     * @param type   类型
     * @param callBackListener   回调方法
     */
    fun uploadIndex(file: File, type: String, callBackListener: CallBackListener?) {
        val body = RequestBodyUtils.convertToRequestImageTextBody("file", file, "type", type)
        RetrofitManager.service.postUploadIndex(body)
            .compose(NetTransformer())
            .compose(getProgressTransformer("正在上传..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UploadImageBean>() {
                override fun onSuccess(result: UploadImageBean) {
                    callBackListener?.onListener(result)
                }

                override fun onFail(msg: String) {
                    // 失败时清空任务队列
                    TaskScheduler.getInstance().clearExecutor()
                    if (CurrentRunningTask.getCurrentShowingTask() != null) {
                        CurrentRunningTask.removeCurrentShowingTask()
                    }
                    ToastUtils.showShort(msg)
                }
            })
    }

 // 重新检查权限
    open fun recheckPermissions() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: TokenFailureEvent) {
        // The value "destruction" logs out at once; any other value only shows the login-expired
        // prompt.
        if (event.value == "destruction") {
            loginOut()
        }else {
            //最顶层显示弹窗登录过期
            showLoginStatus()
            return
        }
    }

    private fun showLoginStatus() {
        if (null != loginStatus && loginStatus!!.isShow) { // 弹窗已显示时不再重复弹出
            return
        }
        // Built on AppManager's current activity, so the prompt appears on the top screen rather
        // than necessarily on this one. Its width is the screen width minus 100dp. The confirm
        // button calls loginOut, and cancel only dismisses.
        loginStatus = XPopup.Builder(AppManager.getAppManager().currentActivity())
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asConfirm("提示", "登录状态失效，请重新登录", "取消", R.color.color_66, "去登录", R.color.color_themes,
                {
                loginOut()
            }, null, true).show()

    }

    /**
     * Clears Common.token, routes to the login page through Butterfly, then finishes every
     * activity that AppManager tracks and this one.
     */
    private fun loginOut(){
        Common.token = ""
        Butterfly.agile("local_host://login/login_pwd").carry(mContext)
        AppManager.getAppManager().finishAllActivity()
        finish()
    }

    /**
     * Opens cls with "title" and "data" extras, where "data" holds the agreement address.
     */
    fun seeUserAgreement(cls: Class<*>) {
        val bundle = Bundle()
        bundle.putString("title", "用户协议")
        bundle.putString("data", "https://api-host.example/api/index/getUserAgreement")
        startActivity(cls,bundle)
    }

    fun seePrivacyPolicy(cls: Class<*>) {
        val bundle = Bundle()
        bundle.putString("title", "隐私政策")
        bundle.putString("data", "https://api-host.example/api/index/getPrivacy")
        startActivity(cls,bundle)
    }

}
