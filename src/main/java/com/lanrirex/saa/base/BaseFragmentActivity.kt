/*
 * Hosts one fragment. The activity inflates a container layout and adds the subclass's fragment to
 * fragment_container.
 */
package com.lanrirex.saa.base

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lanrirex.saa.R
import com.lanrirex.saa.databinding.ActivityFragmentContainerBinding

abstract class BaseFragmentActivity: BaseActivity<ActivityFragmentContainerBinding>() {

    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if(savedInstanceState==null){
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container,createContentFragment())

                commit()
            }
        }
    }
    /// 创建内容
    abstract fun createContentFragment(): Fragment

    override fun getViewBinding(): ActivityFragmentContainerBinding {
        return ActivityFragmentContainerBinding.inflate(layoutInflater)
    }
}
