// The view accessors that the Kotlin Android Extensions plugin generated for layout/activity_web_file_list.xml,
// written out: each looks its view up in the activity by id.
package kotlinx.android.synthetic.main.activity_web_file_list

import android.app.Activity
import com.jh.cst.uhf.R

val Activity.et_search: android.widget.EditText get() = findViewById(R.id.et_search)
val Activity.iv_search: android.widget.ImageView get() = findViewById(R.id.iv_search)
val Activity.rl_backLayout: android.widget.RelativeLayout get() = findViewById(R.id.rl_backLayout)
val Activity.rv_inventoryList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_inventoryList)
val Activity.sr_refresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.sr_refresh)
