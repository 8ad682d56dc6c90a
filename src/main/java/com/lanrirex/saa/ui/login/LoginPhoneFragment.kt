/*
 * Runs the phone-number login screen. The get-code button is enabled once the trimmed input has at
 * least 11 characters, and both the code request and the group-login entry require the privacy
 * checkbox to be ticked. When it is not ticked, a hint popup is shown next to the checkbox
 * instead. A number that passes the mobile-number check goes to the activity-scoped LoginViewModel
 * through queryGroupByTel. Its uiState is collected by LoginStateCollector, which closes the
 * loading dialog and navigates.
 */
package com.lanrirex.saa.ui.login

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.util2.AppDataStore
import app.util2.ViewLocationUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.base.BaseFragment
import com.lanrirex.saa.databinding.FragmentLoginPhoneBinding
import com.lanrirex.saa.ui.MainActivity
import com.lanrirex.saa.utils.ViewModelFactory
import kotlinx.coroutines.launch

class LoginPhoneFragment : BaseFragment<FragmentLoginPhoneBinding>() {

    /**
     * Mirrors the checkbox state and starts false, so either action shows the hint popup until the
     * user ticks the box.
     */
    private var privacyChecked = false

    /**
     * Read by LoginStateCollector to save a group, so it must be assigned before collection
     * starts; onViewCreated assigns it first.
     */
    lateinit var loginViewModel: LoginViewModel

    private var popupWindow: PopupWindow? = null

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLoginPhoneBinding {
        return FragmentLoginPhoneBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the host activity, so the same instance outlives this fragment's view.
        loginViewModel = ViewModelProvider(requireActivity(), ViewModelFactory())[LoginViewModel::class.java]

        binding.titleTextView.text = getString(R.string.text_welcome) + AppUtils.getAppName()

        // Each LoginUiState emitted by the view model is handed to LoginStateCollector, which
        // reacts to errors, messages and group results.
        lifecycleScope.launch {
            launch {
                loginViewModel.uiState.collect(LoginStateCollector(this@LoginPhoneFragment))
            }
        }

        // The text is set before the TextWatcher is attached, so the watcher does not fire here
        // and the button state is set by hand on the next line.
        if (App.pushToken.isNotEmpty()) {
            binding.phoneEditText.setText(App.pushToken)
            binding.getCodeButton.isEnabled = binding.phoneEditText.text.toString().trim().length >= 11
        }

        binding.privacyTextView.text = SpanUtils().append(getString(R.string.text_login_privacy)).setUnderline().create()

        binding.phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, st: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, st: Int, before: Int, count: Int) {
                // The button is enabled at 11 or more trimmed characters; for example,
                // "1380013800" (10 characters) leaves it disabled.
                binding.getCodeButton.isEnabled = text.toString().trim().length >= 11
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.privacyCheck.setOnCheckedChangeListener { _, isChecked ->
            privacyChecked = isChecked
            // Ticking the box closes any hint popup still on screen; unticking leaves it as it is.
            if (isChecked) {
                popupWindow?.dismiss()
            }
        }
        // The loading dialog shown here is dismissed by LoginStateCollector when an error, message
        // or group list arrives.
        AppDataStore.setOnClick(binding.getCodeButton) {
            if (privacyChecked) {
                val phone = binding.phoneEditText.text.toString().trim()
                if (RegexUtils.isMobileExact(phone)) {
                    showLoadingDialog()
                    loginViewModel.queryGroupByTel(phone)
                } else {
                    ToastUtils.showShort(getString(R.string.text_login_phone_invalid))
                }
            } else {
                showPrivacyPopup(binding.privacyCheck)
            }
        }
        AppDataStore.setOnClick(binding.loginGroup) {
            if (privacyChecked) {
                val intent = LoginGroupActivity.createIntent(context!!)
                startActivity(intent)
            } else {
                showPrivacyPopup(binding.privacyCheck)
            }
        }
        // A resource id of 0 removes the checkbox's background drawable.
        binding.privacyCheck.setBackgroundResource(0)
        AppDataStore.setOnClick(binding.privacyTextView) {
            val intent = MainActivity.createIntent(context!!, App.privacyPolicyUrl, isShowTitle = true)
            startActivity(intent)
        }
    }

    // Shows a hint popup above the given view asking the user to accept the privacy terms
    private fun showPrivacyPopup(view: View) {
        // The soft keyboard is hidden before the popup is placed next to the checkbox.
        KeyboardUtils.hideSoftInput(requireActivity())
        val popupView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_pop_privacy, null)
        val rootView = popupView.findViewById<TextView>(R.id.tvWarn)
        val arrowView = popupView.findViewById<ImageView>(R.id.imgNorUsing)
        // The PopupWindow is built only on the first call and reused after that.
        if (popupWindow == null) {
            popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        }
        // popupWindow is a mutable property, so it is copied into a non-null local before use.
        val popup = popupWindow ?: return
        popup.setBackgroundDrawable(ColorDrawable())
        // Not focusable and not outside-touchable, so the popup does not take input focus; ticking
        // the checkbox closes it.
        popup.isFocusable = false
        popup.isOutsideTouchable = false
        val popupPos = ViewLocationUtils.calcPopupPosition(view, popupView)
        val locationOnWindow = IntArray(2)
        view.getLocationInWindow(locationOnWindow)
        // Integer arithmetic on the layout widths; for example, a text width of 236 and an arrow
        // width of 20 give 35 - 10 + 1 = 26.
        val offsetX =
            rootView.layoutParams.width * 35 / 236 - arrowView.layoutParams.width / 2 + 1
        val offsetY = 25
        // x is the anchor's window x minus offsetX, and y is the y computed by calcPopupPosition
        // plus 25.
        popup.showAtLocation(
            view,
            Gravity.START or Gravity.TOP,
            locationOnWindow[0] - offsetX,
            popupPos[1] + offsetY
        )
        popup.setOnDismissListener { onPopupDismiss() }
    }

    private fun onPopupDismiss() {
    }

    companion object {
        /**
         * Stores enableGoBack under the key "enable_go_back" in the fragment's arguments.
         */
        fun createFragment(
            enableGoBack: Boolean
        ): Fragment {
            val fragment = LoginPhoneFragment()
            val bundle = Bundle().apply {
                putBoolean("enable_go_back", enableGoBack)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
