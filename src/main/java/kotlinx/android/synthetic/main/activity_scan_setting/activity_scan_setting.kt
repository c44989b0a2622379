// The view accessors that the Kotlin Android Extensions plugin generated for layout/activity_scan_setting.xml,
// written out: each looks its view up in the activity by id.
package kotlinx.android.synthetic.main.activity_scan_setting

import android.app.Activity
import com.jh.cst.uhf.R

val Activity.btn_save: android.widget.Button get() = findViewById(R.id.btn_save)
val Activity.epcSetLog: android.widget.TextView get() = findViewById(R.id.epcSetLog)
val Activity.iv_device: android.widget.ImageView get() = findViewById(R.id.iv_device)
val Activity.ll_changeAccount: android.widget.LinearLayout get() = findViewById(R.id.ll_changeAccount)
val Activity.ll_changeAccountCard: android.widget.LinearLayout get() = findViewById(R.id.ll_changeAccountCard)
val Activity.ll_downloadExcel: android.widget.LinearLayout get() = findViewById(R.id.ll_downloadExcel)
val Activity.ll_loginAccount: android.widget.LinearLayout get() = findViewById(R.id.ll_loginAccount)
val Activity.rl_backLayout: android.widget.RelativeLayout get() = findViewById(R.id.rl_backLayout)
val Activity.sb_seekbar: android.widget.SeekBar get() = findViewById(R.id.sb_seekbar)
val Activity.tv_device: android.widget.TextView get() = findViewById(R.id.tv_device)
val Activity.tv_power: android.widget.TextView get() = findViewById(R.id.tv_power)
val Activity.tv_version: android.widget.TextView get() = findViewById(R.id.tv_version)
val Activity.txt_companName: android.widget.TextView get() = findViewById(R.id.txt_companName)
