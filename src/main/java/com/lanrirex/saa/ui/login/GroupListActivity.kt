/*
 * Shows the groups offered by the shared login view model, lets the user check one, then saves
 * that group and opens the main screen. initView collects uiState, turning each message into a
 * toast and each group list into the adapter's contents. Item clicks go through onGroupSelected,
 * which updates selectedIndex and the check flags. The debounced get-code button reads
 * selectedIndex to save the chosen group, then builds the main-screen intent from the "TEL" extra.
 */
package com.lanrirex.saa.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.R
import com.lanrirex.saa.adapter.GroupAdapter
import com.lanrirex.saa.app.App
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivityGroupListBinding
import com.lanrirex.saa.ui.MainActivity
import com.lanrirex.saa.utils.ViewModelFactory
import app.util2.ActivityStack
import app.util2.AppDataStore.buildParams as formatPhone
import util.setDebouncedClickListener
import kotlinx.coroutines.launch

class GroupListActivity : BaseActivity<ActivityGroupListBinding>() {

    /**
     * Assigned in initView before any use, so the later !! calls rely on initView having run.
     */
    private var adapter: GroupAdapter? = null

    private lateinit var loginViewModel: LoginViewModel

    /**
     * Position of the chosen group in adapter.data. It starts at 0 to match the first group's
     * preset check and changes only in onGroupSelected.
     */
    private var selectedIndex: Int = 0

    companion object {

        /**
         * The phone number is stored under "TEL", the same key the get-code button reads back with
         * !!, so a launch without it fails at that click.
         */
        fun createIntent(context: Context, tel: String): Intent {
            return Intent(context, GroupListActivity::class.java).apply {
                putExtra("TEL", tel)
            }
        }

    }

    override fun getViewBinding(): ActivityGroupListBinding {
        return ActivityGroupListBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ActivityStack.addActivity(this)
        // Shares the view model of the phone login screen
        loginViewModel = ViewModelProvider(LoginPhoneActivity.getActiveStoreOwner()!!,ViewModelFactory())[LoginViewModel::class.java]
        binding.titleTextView.text = getString(R.string.prompt_group) + AppUtils.getAppName()

        binding.goBackImageView.setOnClickListener(this::onGoBackClick)

        binding.recyclerViewGroup.setLayoutManager(LinearLayoutManager(this))
        adapter = GroupAdapter()
        binding.recyclerViewGroup.setAdapter(adapter)

        // Collection lasts while lifecycleScope is active, so updates stop once the activity is
        // destroyed.
        lifecycleScope.launch {
            launch {
                loginViewModel.uiState.collect { state ->
                    state.message?.let { message ->
                        ToastUtils.showShort(message)
                    }
                    // When there is a group, the first is marked checked to match the initial
                    // selectedIndex.
                    state.groups?.let { groups ->
                        groups.firstOrNull()?.isCheck = true
                        adapter!!.setNewInstance(groups)
                    }
                }
            }
        }

        adapter!!.mListener = GroupAdapter.OnItemClickListener(this::onGroupSelected)

        // Does nothing when selectedIndex has no matching item, for example index 0 with an empty
        // list, where getOrNull returns null.
        binding.getCodeButton.setDebouncedClickListener { button ->
            if (selectedIndex < 0) return@setDebouncedClickListener
            val data = adapter!!.data.getOrNull(selectedIndex) ?: return@setDebouncedClickListener
            KtLog.info("数据>>>${data}")
            // MainActivity is started only after saveGroup returns.
            lifecycleScope.launch{
                loginViewModel.saveGroup(data)
                // Throws if the "TEL" extra is absent. The formatPhone result is also asserted
                // non-null before it reaches MainActivity.createIntent.
                val tel = intent.getStringExtra("TEL")!!
                startActivity(MainActivity.createIntent(this@GroupListActivity,formatPhone("0",tel,App.languageCode)!!))
            }

        }
    }

    private fun onGoBackClick(view: View) {
        finish()
    }

    /**
     * Clears every item's check and then sets only the tapped one, so at most one group stays
     * checked. The whole list is then redrawn.
     */
    private fun onGroupSelected(index: Int) {
        binding.getCodeButton.setEnabled(true)
        selectedIndex = index
        for (i in adapter!!.data.indices){
            adapter!!.getItem(i)?.isCheck = false
        }
        adapter!!.getItem(index)?.isCheck = true
        adapter!!.notifyDataSetChanged()
    }

}
