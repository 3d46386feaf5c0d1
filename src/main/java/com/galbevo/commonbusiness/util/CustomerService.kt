/*
 * Dials customer service from anywhere through the application context, which is why the new-task
 * flag is needed.
 */
package com.galbevo.commonbusiness.util

import android.content.Intent
import android.net.Uri
import com.galbevo.commonbusiness.config.ConfigLoader

object CustomerService {

    /** Opens the phone dialer with the service number of the config (resKey servicePhone). */
    @JvmStatic
    fun contact() {
        // Waits for the config if it is not loaded yet; a missing key or a failed load does
        // nothing.
        ConfigLoader.load { config ->
            val phone = config.find("servicePhone")?.resValue ?: return@load
            AppUtils.app.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
