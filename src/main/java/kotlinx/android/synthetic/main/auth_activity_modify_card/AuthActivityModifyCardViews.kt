/*
 * Same pattern for the modify-card layout: each property calls findViewById on every read, with
 * nothing cached, using ids from the auth module's R.
 */
package kotlinx.android.synthetic.main.auth_activity_modify_card

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galbevo.auth.R
import com.galbevo.commonbusiness.widget.upload.UploadPhotoView

// The views of layout auth_activity_modify_card that ModifyCardActivity reads by id.
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvPhone: TextView get() = findViewById(R.id.tvPhone)
val Activity.bankCardView: UploadPhotoView get() = findViewById(R.id.bankCardView)
val Activity.etBankCardNo: EditText get() = findViewById(R.id.etBankCardNo)
val Activity.tvBankName: TextView get() = findViewById(R.id.tvBankName)
val Activity.tvZone: TextView get() = findViewById(R.id.tvZone)
/**
 * Another file declares an Activity.etPhone too, in its own package; the import decides which id a
 * caller reads.
 */
val Activity.etPhone: EditText get() = findViewById(R.id.etPhone)
val Activity.llModifySuccessView: View get() = findViewById(R.id.llModifySuccessView)
val Activity.tvBack: TextView get() = findViewById(R.id.tvBack)
