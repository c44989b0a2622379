/*
 * Shows a paged, searchable list of remote files fetched through JHWSApiService, and downloads a
 * tapped file to the app's external files folder as ".xls". initViews wires the adapter's
 * load-more, pull-to-refresh, the search button and the search text. All of these go through
 * queryList with a page size of 10 and the shared mPageIndex. queryList replaces the list when
 * mPageIndex is 1 and appends otherwise, then advances mPageIndex on a 200 response. So every path
 * that starts over must reset mPageIndex to 1 before calling it.
 */
package com.jh.cst.uhf.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.jh.cst.uhf.R
import com.jh.cst.uhf.adapter.WebFileListAdapter
import com.jh.cst.uhf.bean.WebFileListModel
import com.jh.cst.uhf.http.JHWSApiService
import com.jh.cst.uhf.http.RetrofitManager
import com.jh.cst.uhf.utils.SpacesItemDecoration
import com.alnora.awesomedownloader.core.AwesomeDownloader
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_web_file_list.*

class WebFileListActivity : BaseActivity(), OnLoadMoreListener {

    private var adapter: WebFileListAdapter? = null
    // Next page to request; while it is 1, the next successful response replaces the list instead
    // of appending to it.
    private var mPageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rv_inventoryList.layoutManager = LinearLayoutManager(mContext)
        rv_inventoryList.addItemDecoration(SpacesItemDecoration(10))

        // Initialized before initViews, which registers the downloader's finished and error
        // listeners.
        AwesomeDownloader.initWithDefaultMode(this)

        initViews()
    }

    private fun initViews() {

        rl_backLayout.setOnClickListener {
            finish()
        }


        adapter = WebFileListAdapter()

        adapter!!.loadMoreModule.isAutoLoadMore = true
        // Lets load-more fire even when the first page doesn't fill the screen.
        adapter!!.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        adapter!!.loadMoreModule.setOnLoadMoreListener(this)

        rv_inventoryList.adapter = adapter

        // First load with an empty keyword; mPageIndex is still 1 here, so the result replaces the
        // list.
        queryList(10, mPageIndex, "")


        sr_refresh.setOnRefreshListener {
            // The reload runs one second later on the main-thread handler, and the spinner is
            // cleared as soon as the query is started, not when it returns.
            mHandler.postDelayed({
                mPageIndex = 1
                queryList(10, 1, et_search.text.toString())
                sr_refresh.isRefreshing = false

                ToastUtils.showShort("数据已刷新")
            }, 1000)

        }

        iv_search.setOnClickListener {
            mPageIndex = 1
            queryList(10, 1, et_search.text.toString())
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Clearing the search box reloads the unfiltered first page; typing alone never
                // queries, only the search icon does.
                if (s.toString().isEmpty()) {
                    mPageIndex = 1
                    queryList(10, mPageIndex, "")
                }
            }
        })

        AwesomeDownloader.addOnFinishedListener { filePath, fileName ->
            ToastUtils.showShort("${fileName}下载完成")
        }.addOnErrorListener { exception ->
            ToastUtils.showShort("网络异常下载失败")
        }

        adapter!!.setOnItemClickListener { _, _, position ->
            val url = adapter!!.data[position].path
            val fileName = adapter!!.data[position].name
            // Items with a null name are skipped, and the saved file is the item name with ".xls"
            // appended.
            val filePath =
                PathUtils.getExternalStoragePath() + "/Android/data/com.jh.cst.uhf/files"

            if (fileName != null) {
                AwesomeDownloader.enqueue(
                    url!!,
                    filePath,
                    fileName + ".xls"
                )
            }

        }

    }

    private fun queryList(limit: Int, page: Int, keyword: String) {
        // A new service instance is built for each query.
        val mModel = RetrofitManager.getInstance().buildServices(JHWSApiService::class.java)
        val observable = mModel.getWebFileList(limit, page, keyword)

        observable.subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<WebFileListModel> {
                override fun onSubscribe(d: Disposable) {
                    showDialog()
                }

                override fun onNext(t: WebFileListModel) {
                    if (t.code == 200) {
                        // Example with count 25: page 1 shows 10 and load-more stays open, page 2
                        // brings the list to 20 and it stays open, and page 3 brings it to 25,
                        // which is at least 25, so load-more ends.
                        if (mPageIndex == 1) {
                            adapter!!.setList(t.data.data)
                            // count is the total across all pages, so 10 or fewer means everything
                            // fits on this first page.
                            if (t.data.count <= 10) {
                                adapter!!.loadMoreModule.loadMoreEnd()
                            } else {
                                adapter!!.loadMoreModule.loadMoreComplete()
                            }
                        } else {
                            adapter!!.addData(t.data.data)
                            if (adapter!!.data.size >= t.data.count) {
                                adapter!!.loadMoreModule.loadMoreEnd()
                            } else {
                                adapter!!.loadMoreModule.loadMoreComplete()
                            }
                        }
                        // Advance the page only on a 200 response, so a failed or rejected page is
                        // marked failed and requested again on the next load-more.
                        mPageIndex++
                    } else {
                        // A non-200 code leaves the list as it is and shows the load-more footer
                        // as failed.
                        adapter!!.loadMoreModule.loadMoreFail()
                    }

                }

                // onError and onComplete each dismiss the dialog shown in onSubscribe, because an
                // Observer gets only one of them.
                override fun onError(e: Throwable) {
                    Log.d(TAG, "onError-->" + e.message)
                    adapter!!.loadMoreModule.loadMoreFail()
                    dismissDialog()
                }

                override fun onComplete() {
                    dismissDialog()

                }

            })
    }

    companion object {
        private const val MSG_REFRESH = 11
        private const val TAG = "WebFileListActivity"
    }

    // Main-looper handler that runs the delayed refresh. An MSG_REFRESH message reloads the first
    // page without a keyword, and returning false lets the Handler's own handleMessage run as
    // well.
    private val mHandler: Handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            MSG_REFRESH -> {
                mPageIndex = 1
                queryList(10, 1, "")
            }
        }
        false
    }


    override fun layoutId(): Int {
        return R.layout.activity_web_file_list
    }

    // Requests mPageIndex with the current search text; the last successful response has already
    // advanced it to the next page.
    override fun onLoadMore() {
        queryList(10, mPageIndex, et_search.text.toString())
    }
}
