/*
 * Lets the user pick a reason for reporting a moment. The caller passes a string array of reasons
 * and the moment id through start, and initPresenter reads them back from the intent. initView
 * lists the reasons, and a tap hands the chosen reason and the id to GenericReportCommitActivity.
 * A separate handler opens the report notice page in X5WebViewActivity.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.talk.R
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.friendscircle.adapter.GenericReportAdapter
import com.velsanor.talk.ui.request.ApiUrls
import com.velsanor.talk.ui.x5.X5WebViewActivity
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.model.ToolBarOptions

/**
 * 投诉
 *
 */
class GenericReportActivity : BaseActivity<BasePresenterKT, BaseModel>() {
    /**
     * Reason list shown by the adapter; null when the mReasons extra is missing or is not an
     * array.
     */
    var mData: ArrayList<String>? = null
    var mGenericReportAdapter: GenericReportAdapter? = null

    var moment_id: String? = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_generic_report
    }

    override fun initPresenter() {
        if (intent != null) {
            val serializableExtra = intent.getSerializableExtra("mReasons")
            // start stores the reasons as a String array, which comes back here as Array<*> and is
            // copied into an ArrayList; any other value gives null.
            mData = when (serializableExtra) {
                is Array<*> -> arrayListOf(*(serializableExtra as Array<String>))
                else -> null
            }
            moment_id = intent.getStringExtra("moment_id")
        }
    }


    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar),
                ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).text = "举报"

        mGenericReportAdapter = GenericReportAdapter(mData)
        findViewById<RecyclerView>(R.id.mRecyclerView_agr_report_content).layoutManager = (LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.mRecyclerView_agr_report_content).adapter = (mGenericReportAdapter)

        mGenericReportAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position < 0) {
                return@setOnItemClickListener
            }

            // A tap opens the commit screen only when the position lies inside mData and moment_id
            // is non-empty; otherwise it does nothing.
            if (mData!!.size > position && !TextUtils.isEmpty(moment_id)) {
                GenericReportCommitActivity.start(this, mData!![position], moment_id)
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler. The page URL is ApiUrls.WEB_BASE_URL
     * followed by complaintNotice.html.
     */
    fun onClickCpmplaintNotice(view: View) {
        val intent = Intent(this, X5WebViewActivity::class.java)
        intent.putExtra("title", "举报与投诉须知")
        intent.putExtra("url", ApiUrls.WEB_BASE_URL + "complaintNotice.html")
        startActivity(intent)
    }

    companion object {
        /**
         * The extra keys written here, mReasons and moment_id, must match the ones initPresenter
         * reads.
         */
        fun start(activity: Activity, mReasons: Array<String>, moment_id: String?) {
            val intent = Intent(activity, GenericReportActivity::class.java)
            intent.putExtra("mReasons", mReasons)
            intent.putExtra("moment_id", moment_id)
            activity.startActivity(intent)
        }
    }


}
