/*
 * Extension properties on any Activity that call findViewById on every read, with no caching; each
 * expects the activity's content to contain that id, and a missing view fails when read because
 * the types are non-null.
 */
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.galbevo.zftpro.R

// The views of layout activity_register that RegisterActivity reads by id.
val Activity.etPhone: EditText get() = findViewById(R.id.etPhone)
val Activity.etCode: EditText get() = findViewById(R.id.etCode)
val Activity.etPwd: EditText get() = findViewById(R.id.etPwd)
val Activity.tvCode: TextView get() = findViewById(R.id.tvCode)
val Activity.tvProtocol: TextView get() = findViewById(R.id.tvProtocol)
val Activity.cvAgree: CheckBox get() = findViewById(R.id.cvAgree)
val Activity.rlRegister: RelativeLayout get() = findViewById(R.id.rlRegister)
