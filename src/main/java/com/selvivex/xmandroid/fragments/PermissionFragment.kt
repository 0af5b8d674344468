/*
 * Shows one permission prompt, with an icon and explanation text taken from its arguments, and
 * acts on it when its button is tapped. newInstance packs those values into a Bundle that
 * onViewCreated reads back. The button either opens the permission settings screen or launches the
 * runtime permission request. Once the request dialog returns, closeFragment removes the fragment
 * and notifies the listener, which must already be set through setPermissionFragmentListener.
 */
package com.selvivex.xmandroid.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.selvivex.xmandroid.databinding.FragmentPermissionBinding
import com.selvivex.xmandroid.managers.PermissionManager
import timber.log.Timber

class PermissionFragment : Fragment() {
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = fragmentBinding!!
    private lateinit var permission: String
    private lateinit var explanationText: String
    private var iconResId: Int = 0
    private var fragmentBinding: FragmentPermissionBinding? = null
    private lateinit var permissionFragmentListener: PermissionFragmentListener
    private var isSettingsPermission: Boolean = false

    /**
     * Registered as a field initializer, at construction, because the Activity Result API requires
     * registration before the fragment is started. The result is only logged, and the fragment
     * closes whether the permission was granted or denied.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isAllowed ->
        Timber.i("Is permission granted: %s", isAllowed)
        closeFragment(this)
    }

    fun interface PermissionFragmentListener {
        fun onPermissionFragmentClosed()
    }

    companion object {
        const val ARG_PERMISSION = "permission"
        const val ARG_ICON_RES_ID = "iconResId"
        const val ARG_EXPLANATION_TEXT = "explanationText"
        const val ARG_SETTINGS_PERMISSION = "isSettingsPermission"
        fun newInstance(
            permission: String,
            iconResId: Int,
            explanationText: String,
            isSettingsPermission: Boolean
        ): PermissionFragment =
            PermissionFragment().apply {
                val args = Bundle()
                args.putString(ARG_PERMISSION, permission)
                args.putInt(ARG_ICON_RES_ID, iconResId)
                args.putString(ARG_EXPLANATION_TEXT, explanationText)
                args.putBoolean(ARG_SETTINGS_PERMISSION, isSettingsPermission)
                arguments = args
            }

        /**
         * Removes the fragment in a new transaction and then calls the listener. commit() only
         * schedules the removal, so the listener can run before the fragment is actually gone. It
         * throws if no listener was set.
         */
        fun closeFragment(permissionFragment: PermissionFragment) {
            permissionFragment.parentFragmentManager.beginTransaction()
                .remove(permissionFragment).commit()
            permissionFragment.permissionFragmentListener.onPermissionFragmentClosed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        Timber.i("onCreateView")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentBinding = FragmentPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive while the fragment
        // instance lives on.
        fragmentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fragments are expected to be built through newInstance. Without arguments the lateinit
        // fields stay unset, and a missing string entry makes the !! throw here.
        arguments?.let {
            permission = it.getString(ARG_PERMISSION)!!
            iconResId = it.getInt(ARG_ICON_RES_ID)
            explanationText = it.getString(ARG_EXPLANATION_TEXT)!!
            isSettingsPermission = it.getBoolean(ARG_SETTINGS_PERMISSION)

            binding.notificationIcon.setImageResource(iconResId)
            binding.explanationText.text = explanationText
        }

        binding.button.setOnClickListener { handlePermission() }
    }

    private fun handlePermission() {
        // The settings path does not close the fragment; only a result from the runtime request
        // dialog does.
        if (isSettingsPermission) {
            PermissionManager.PermissionHelper.openPermissionSettings(activity, permission)
        } else {
            Timber.i("Launch permission dialog for %s", permission)
            permissionLauncher.launch(permission)
        }
    }

    /**
     * Must be called before a permission result arrives, since closeFragment reads this lateinit
     * listener.
     */
    fun setPermissionFragmentListener(permissionFragmentListener: PermissionFragmentListener) {
        this.permissionFragmentListener = permissionFragmentListener
    }
}
