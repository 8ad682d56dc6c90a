/*
 * Base for the app's screens. onCreate gets the view binding from the subclass, makes the status
 * bar transparent with dark icons, sets the binding's root as content and only then calls
 * initView, so subclasses find their views attached. Shared helpers sit on top of this. A
 * full-screen language picker writes the choice into App.languageList, stores the locale and
 * restarts the app. A permission popup shows a title and text. Analytics are reported in onResume
 * and onPause, and the loading dialog is built lazily.
 */
package com.lanrirex.saa.base

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Process
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.gyf.immersionbar.ImmersionBar
import com.lanrirex.saa.R
import com.lanrirex.saa.adapter.LanguageAdapter
import com.lanrirex.saa.app.App
import com.lanrirex.saa.interfac.LoadingDialogManager
import com.lanrirex.saa.model.LanguageListEntity
import com.lanrirex.saa.ui.SplashActivity
import com.umeng.analytics.MobclickAgent

import app.util2.LocaleManager

import dialog.LoadingDialog

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity(), LoadingDialogManager {
    /**
     * lateinit, so reading binding before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: T
    var languagePop: PopupWindow? = null

    // 加上权限缺失的弹窗
    private var permissionPop: PopupWindow? = null
    val binding: T get() = _binding

    /**
     * Lazy, so the dialog is only built when showLoadingDialog or dismissLoadingDialog first touch
     * it, after the activity exists.
     */
    override val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = getViewBinding()
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(false)
            .init()
        setContentView(_binding.root)
        initView(savedInstanceState)

    }

    /**
     * Stores the locale through LocaleManager, then ends the process via rebootApp, so nothing
     * after this call runs.
     */
    fun changeLanguage(languageCode: String, countryCode: String) {
        LocaleManager.restoreOrSetLocale(this, languageCode, countryCode)
        rebootApp()
    }

    fun showLanguagePop(v: View) {
        // An open picker is left as it is, so repeated taps don't stack a second window.
        if (languagePop != null) {
            if (languagePop!!.isShowing) return
        }
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.layout_popu_language, null)
        // The PopupWindow is created once and reused on later calls.
        if (this.languagePop == null) {
            languagePop = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        languagePop?.let {
            it.setBackgroundDrawable(BitmapDrawable())
            it.isFocusable = true
            it.isOutsideTouchable = true
            it.animationStyle = R.style.dialog_animation

            // 显示在整个屏幕顶部
            it.showAtLocation(v, Gravity.TOP, 0, 0)
        }


        val rv = contentView.findViewById<RecyclerView>(R.id.recyclerViewPopu)
        rv.layoutManager = LinearLayoutManager(this)
        val adapter = LanguageAdapter()
        rv.adapter = adapter
        adapter.setNewInstance(App.languageList)
        // Clears select on every entry of App.languageList and then marks the tapped one, so only
        // one entry stays selected. Its languageCode is split into language and country parts
        // before the restart.
        adapter.setOnItemClickListener { _, _, position ->
            languagePop!!.dismiss()
            App.languageList.forEach {
                it.select = false
            }
            val item = adapter.data[position] as LanguageListEntity
            item.select = true
            val language = LocaleManager.toLanguageCode(item.languageCode)
            val country = LocaleManager.toCountryCode(item.languageCode)
            changeLanguage(language, country)

        }
        // 点击布局的关闭
        contentView.findViewById<View>(R.id.rlAll).setOnClickListener { _ ->
            languagePop!!.dismiss()

        }
        // 点击按钮的返回
        contentView.findViewById<View>(R.id.imgBack)
            .setOnClickListener { languagePop!!.dismiss() }

    }

    /**
     * title defaults to the permission_require string. A null title leaves the title view empty.
     */
    fun showPermissionPop(v: View, content: String, title: String? = this.getString (R.string.permission_require)) {
        if (permissionPop != null) {
            // An open permission popup is closed first, then reopened with the new title and text.
            if (permissionPop!!.isShowing){
                permissionPop!!.dismiss()
            }
        }
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.layout_popu_permission, null)
        if (this.permissionPop == null) {
            permissionPop = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
            )
        }
        // 复用已有弹窗时换上新的内容视图
        permissionPop!!.contentView = contentView
        val tvTitle = contentView.findViewById<TextView>(R.id.tvPermissionTitle)
        tvTitle.text = title

        val tvContent = contentView.findViewById<TextView>(R.id.tvPermissionContent)
        tvContent.text = content

        permissionPop?.let {
            it.setBackgroundDrawable(BitmapDrawable())
            it.isFocusable = true
            it.isOutsideTouchable = true
            it.animationStyle = R.style.dialog_animation

            // 显示在整个屏幕顶部
            it.showAtLocation(v, Gravity.TOP, 0, 0)
        }
    }

    fun dismissPermissionPop(){
        // Setting the field to null means the next showPermissionPop builds a fresh PopupWindow.
        if (permissionPop!=null){
            permissionPop!!.dismiss()
            permissionPop=null
        }

    }

    /// 重启整个APP
    fun rebootApp() {
        // Started from the application instance, because App.instance!! throws if it is null.
        // CLEAR_TASK with NEW_TASK drops the existing back stack.
        val intent = Intent(App.instance, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        App.instance!!.startActivity(intent)
        // The process is killed right after the start request, so the splash screen comes up in a
        // new process with the stored locale.
        Process.killProcess(Process.myPid())

    }

    fun killProcess() {
        Process.killProcess(Process.myPid())
    }

    /// 复写父类Resume函数
    override fun onResume() {
        super.onResume()
        // Reported after super, and paired with the onPause report below so each visible period is
        // counted.
        MobclickAgent.onResume(this)
    }

    /// 复写父类pause函数
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Called once per onCreate, after setContentView.
     */
    abstract fun initView(savedInstanceState: Bundle?)
    /**
     * Called once per onCreate, before anything else touches binding.
     */
    abstract fun getViewBinding(): T


}
