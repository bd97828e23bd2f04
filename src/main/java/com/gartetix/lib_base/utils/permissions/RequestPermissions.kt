/*
 * Suspending runtime-permission requests. request finds which permissions are still missing and,
 * only for those, adds a headless InlinePermissionFragment whose listener resumes the suspended
 * caller. The fragment asks in onCreate and takes the answer in onRequestPermissionsResult. It
 * then removes itself and reports. The activity form lets the refusal exception through to its
 * caller.
 */
package com.gartetix.lib_base.utils.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.gartetix.lib_base.utils.permissions.callbacks.RequestResultListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Headless fragment that asks for the permissions once it is added and reports the answer to its
 * listener, then removes itself.
 */
class InlinePermissionFragment : Fragment() {
    var permissions: Array<out String> = arrayOf()
    /**
     * Held in a plain field, so a fragment that the system recreates comes back without it.
     */
    var listener: RequestResultListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system without a listener: nobody waits for it any more.
        if (listener == null) remove() else requestPermissions(permissions.toList().toTypedArray(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The fixed code filters out answers to requests this fragment did not make.
        if (requestCode != REQUEST_CODE) return
        // Every permission must be granted; an empty result, as when the request is interrupted,
        // counts as refused.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        remove()
        if (granted) listener?.onSuccess() else listener?.onFailed()
    }

    private fun remove() = parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()

    companion object {
        private const val REQUEST_CODE = 0x7ea
    }
}

/**
 * The checks and the fragment transaction run on Main, whatever dispatcher the caller uses.
 */
private suspend fun request(fm: FragmentManager, context: Context, permissions: Array<out String>): Boolean =
    withContext(Dispatchers.Main) {
        val refused = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (refused.isEmpty()) return@withContext true
        suspendCancellableCoroutine { continuation ->
            val fragment = InlinePermissionFragment()
            // Only the missing permissions are asked for; e.g. with CAMERA granted, asking for
            // CAMERA and RECORD_AUDIO shows the dialog for RECORD_AUDIO alone.
            fragment.permissions = refused.toTypedArray()
            fragment.listener = object : RequestResultListener {
                override fun onSuccess() {
                    // isActive stops a resume of a caller that has already been cancelled or
                    // resumed.
                    if (continuation.isActive) continuation.resume(true)
                }

                override fun onFailed() {
                    // The exception lists every permission that was asked for, not only the ones
                    // the user denied.
                    if (continuation.isActive) continuation.resumeWithException(InlineRequestPermissionException(refused))
                }
            }
            // Added with no container and tagged by the class name; the commit may run after the
            // state is saved.
            fm.beginTransaction().add(fragment, InlinePermissionFragment::class.java.name).commitAllowingStateLoss()
        }
    }

/**
 * Suspends until the permissions are granted (true at once when they already are); a refusal
 * throws InlineRequestPermissionException.
 */
suspend fun FragmentActivity.requestPermissionsForResult(vararg permissions: String): Boolean =
    request(supportFragmentManager, this, permissions)

/** The fragment form answers false on a refusal instead of throwing. */
suspend fun requestPermissionsForResult(fragment: Fragment, vararg permissions: String): Boolean = try {
    request(fragment.childFragmentManager, fragment.requireContext(), permissions)
} catch (e: InlineRequestPermissionException) {
    // Cancellation of the caller and any other exception are not caught and still propagate.
    false
}
