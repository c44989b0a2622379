// The view accessors that the Kotlin Android Extensions plugin generated for layout/activity_mine_switch_company.xml,
// written out: each looks its view up in the activity by id.
package kotlinx.android.synthetic.main.activity_mine_switch_company

import android.app.Activity
import com.jh.cst.uhf.R

val Activity.logout: android.widget.TextView get() = findViewById(R.id.logout)
val Activity.rl_backLayout: android.widget.RelativeLayout get() = findViewById(R.id.rl_backLayout)
val Activity.rv_companyList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_companyList)
