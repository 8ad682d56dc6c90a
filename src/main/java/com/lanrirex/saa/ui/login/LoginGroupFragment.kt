/*
 * Lets the user pick a group for login, by typing an identifier or scanning a code, and then opens
 * MainActivity for it. Typing or the IME search action calls LoginViewModel.selectGroup, and
 * ResultCollector reacts to the uiState flow by showing toasts or handing a group to processGroup.
 * A scanned code is parsed straight into a GroupResponse in onActivityResult, which skips the view
 * model lookup but still ends in processGroup. The "enable_go_back" and "TEL" arguments set by
 * newInstance decide whether the back arrow shows and how the MainActivity URL is built.
 */
package com.lanrirex.saa.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.base.BaseFragment
import com.lanrirex.saa.databinding.FragmentLoginGroupBinding
import com.lanrirex.saa.model.GroupResponse
import com.lanrirex.saa.ui.MainActivity
import com.lanrirex.saa.utils.ViewModelFactory
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.util2.AppDataStore.buildParams as buildLoginUrl
import ext.onClick
import state.LoginUiState

class LoginGroupFragment : BaseFragment<FragmentLoginGroupBinding>() {

    companion object Factory {
        /**
         * Builds the argument bundle read back in onViewCreated and processGroup, so the keys here
         * must match the ones read there.
         */
        fun newInstance(enableGoBack: Boolean, tel: String): Fragment {
            return LoginGroupFragment().apply {
                arguments = Bundle()
                    .apply {
                        putBoolean("enable_go_back", enableGoBack)
                        putString("TEL", tel)
                    }
            }
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLoginGroupBinding {
        return FragmentLoginGroupBinding.inflate(inflater, container, false)
    }

    private lateinit var loginViewModel: LoginViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the host activity rather than to this fragment, so its state
        // outlives the fragment and is shared with anything else in that activity that asks for it
        // this way.
        loginViewModel = ViewModelProvider(requireActivity(), ViewModelFactory())[LoginViewModel::class.java]
        binding.goBackImageView.visibility = if (arguments?.getBoolean("enable_go_back") == true) View.VISIBLE else View.INVISIBLE
        binding.titleTextView.text = getString(R.string.login_system_access) + AppUtils.getAppName()
        // A stored tenant id prefills the field and enables the button up front, because the text
        // watcher below is not attached yet and would not fire for this setText.
        if (App.tenantId.isNotEmpty()) {
            binding.phoneEditText.setText(App.tenantId)
            binding.getCodeButton.isEnabled = true
        }
        // Collection runs in the fragment's lifecycle scope, so it stops when that scope is
        // cancelled, and each emitted state goes through ResultCollector.emit.
        lifecycleScope.launch {
            launch {
                loginViewModel.uiState.collect(ResultCollector())
            }
        }
        binding.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            // The button is enabled whenever the field holds at least one character, including
            // spaces, even though the submitted value is trimmed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.getCodeButton.isEnabled = s.toString().isNotEmpty()
            }
        })
        // Only the search action is consumed; returning false for other actions leaves their
        // default handling in place.
        binding.phoneEditText.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> { // 搜索按键
                    // 处理搜索逻辑
                    val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    showLoadingDialog()
                    loginViewModel.selectGroup(binding.phoneEditText.text.toString().trim())
                    true
                }
                else -> false
            }
        }
        binding.goBackImageView.setOnClickListener {
            activity!!.finish()
        }
        binding.getCodeButton.onClick {
            showLoadingDialog()
            loginViewModel.selectGroup(binding.phoneEditText.text.toString().trim())
        }
        // The scan uses ScanActivity as the capture screen and delivers its outcome to
        // onActivityResult below.
        binding.scan.onClick {
            val scanIntegrator = IntentIntegrator.forSupportFragment(this)
            scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            scanIntegrator.setCaptureActivity(ScanActivity::class.java)
            scanIntegrator.setPrompt(getString(2131689746))
            scanIntegrator.setCameraId(0)
            scanIntegrator.setBeepEnabled(true)
            scanIntegrator.setBarcodeImageEnabled(false) //默认为false，设置为true时会生成图片
            scanIntegrator.initiateScan()
        }
    }

    /**
     * Saves the group through the view model first and then starts MainActivity, in one coroutine
     * so the save has finished before navigation.
     */
    private fun processGroup(group: GroupResponse) {
        lifecycleScope.launch {
            loginViewModel.saveGroup(group)

            // With an empty TEL argument the URL is just App.languageCode. Otherwise it is built
            // from loginType, the TEL value and languageCode, so a fragment created with tel ""
            // always goes down the first branch.
            val url = if (arguments?.getString("TEL")!!
                    .isEmpty()
            ) App.languageCode else buildLoginUrl(
                App.loginType,
                arguments?.getString("TEL")!!,
                App.languageCode
            )
            KtLog.info("url>>>>$url,App.LOGIN_TYPE>>>${App.loginType}")
            val intent = MainActivity.createIntent(requireContext(), url)
            startActivity(intent)
        }
    }


    inner class ResultCollector : FlowCollector<LoginUiState> {

        /**
         * The three fields are checked in turn, so one state can both toast and navigate. An error
         * containing 60002 returns early, which also skips any message or group carried in the
         * same state.
         */
        override suspend fun emit(value: LoginUiState) {
            value.error?.let {
                dismissLoadingDialog()
                if (it.contains("60002")) { // error 60002 is not shown to the user
                    return
                }
                ToastUtils.showShort(it)
            }
            value.message?.let {
                dismissLoadingDialog()
                ToastUtils.showShort(it)
            }
            value.group?.let {
                dismissLoadingDialog()
                processGroup(it)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request code used by IntentIntegrator
        if (requestCode == 49374) {
            // If the result code is neither 666 nor RESULT_OK, result stays empty and nothing
            // further happens.
            var result = ""
            if (resultCode == 666) {
                result = data!!.getStringExtra("result")!!
                KtLog.info("相册识别回调：$result")

            }
            if (resultCode == Activity.RESULT_OK) {
                result = IntentIntegrator.parseActivityResult(resultCode, data)
                    .contents
                KtLog.info("相机识别回调：$result")

            }
            if (result.isNotEmpty()) {
                try {
                    val group = GsonUtils.fromJson(result, GroupResponse::class.java)
                    // A code missing domainUrl or groupId is rejected before anything is saved.
                    // Malformed JSON lands in the catch below with the same toast.
                    if (group.domainUrl == null || group.groupId == null) {
                        ToastUtils.showShort("未找到对应集团")
                        return
                    }
                    binding.phoneEditText.setText(group.groupAlias)
                    processGroup(group)
                } catch (e: Exception) {
                    ToastUtils.showShort("未找到对应集团")
                }
            }
        }

    }
}
