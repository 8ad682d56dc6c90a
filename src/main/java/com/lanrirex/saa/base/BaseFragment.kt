/*
 * Base for fragments. onCreateView asks the subclass for a binding, keeps it and returns its root.
 * Both binding and getBinding read the stored value back, cast to T.
 */
package com.lanrirex.saa.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.lanrirex.saa.interfac.LoadingDialogManager

import dialog.LoadingDialog

abstract class BaseFragment<T : ViewBinding> : Fragment(), LoadingDialogManager {
    private lateinit var _binding: ViewBinding
    /**
     * requireContext throws if the fragment is not attached, so the first use must come after
     * attach.
     */
    override val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }
    fun getBinding(): T = _binding as T
    /**
     * JvmName avoids a JVM signature clash with getBinding(), which the property getter would
     * otherwise also be named.
     */
    val binding: T @JvmName("bindingValue") get() = getBinding()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val bind = createViewBinding(inflater, container)
        _binding = bind
        return bind.root
    }

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): T


}
