/*
 * Hosts LoginGroupFragment in the shared fragment container and passes it the phone number from
 * the launching intent. It owns its own LoginViewModel, which survives configuration changes. The
 * fragment is added only on first creation, because after recreation the fragment manager restores
 * the existing one.
 */
package com.lanrirex.saa.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.lanrirex.saa.R
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivityFragmentContainerBinding
import com.lanrirex.saa.utils.ViewModelFactory
import app.util2.ActivityStack

class LoginGroupActivity : BaseActivity<ActivityFragmentContainerBinding>() {

    private lateinit var viewModel: LoginViewModel

    companion object {
        /**
         * Passing null explicitly stores a null extra, and initView's tel!! then throws.
         */
        fun createIntent(context: Context,tel: String? = ""): Intent {
            return Intent(context, LoginGroupActivity::class.java).apply {
                putExtra(KEY_TEL,tel)
            }
        }
        const val KEY_TEL = "TEL"
    }

    override fun getViewBinding(): ActivityFragmentContainerBinding {
        return ActivityFragmentContainerBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ActivityStack.addActivity(this)
        viewModel = ViewModelProvider(this, ViewModelFactory())[LoginViewModel::class.java]

        // Skipped on recreation so a second fragment is not stacked on the restored one.
        if (savedInstanceState == null) {
            val tel = intent.getStringExtra(KEY_TEL)
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // initView returns.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    LoginGroupFragment.newInstance(enableGoBack=true, tel =tel!! )
                ).commitNow()
        }
    }
}
