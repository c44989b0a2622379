// The view accessors that the Kotlin Android Extensions plugin generated for layout/activity_mine_login.xml,
// written out: each looks its view up in the activity by id.
package kotlinx.android.synthetic.main.activity_mine_login

import android.app.Activity
import com.jh.cst.uhf.R

val Activity.btn_login: android.widget.Button get() = findViewById(R.id.btn_login)
val Activity.et_account: android.widget.EditText get() = findViewById(R.id.et_account)
val Activity.et_password: android.widget.EditText get() = findViewById(R.id.et_password)
val Activity.iv_device: android.widget.ImageView get() = findViewById(R.id.iv_device)
val Activity.iv_isShowPassword: android.widget.ImageView get() = findViewById(R.id.iv_isShowPassword)
val Activity.tv_device: android.widget.TextView get() = findViewById(R.id.tv_device)
