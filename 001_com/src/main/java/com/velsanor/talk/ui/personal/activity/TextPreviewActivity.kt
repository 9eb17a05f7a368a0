/*
 * Shows one text item on its own page and offers actions on it through a bottom dialog. One of
 * three companion starters packs the content, an optional collect bean, an optional message bean
 * and a position into the intent. initPresenter copies those extras into fields, and initView
 * renders the text with clickable links and, when a collect bean is present, a source and date
 * line. The toolbar button opens BottomFavoritesNewDialogFragment with the same fields, and
 * onDestroy dismisses that dialog if it is still showing.
 */
package com.velsanor.talk.ui.personal.activity

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.talk.R
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.personal.fragment.BottomFavoritesNewDialogFragment
import com.velsanor.talk.ui.personal.model.FavoritesListEntity.ResultDataBean.CollectsBean
import com.velsanor.talk.ui.x5.X5WebViewActivity
import com.velsanor.talk.utils.DateUtil
import com.velsanor.talk.widget.MyToolbar
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkTextView
import com.netease.nim.uikit.NimUIKit
import com.netease.nim.uikit.model.ToolBarOptions
import com.netease.nim.uikit.session.emoji.MoonUtil

/**
 * 文本预览页
 */
class TextPreviewActivity : BaseActivity<BasePresenterKT, BaseModel>() {
    /**
     * Holds the last dialog opened by showBottomDialog so that onDestroy can dismiss it.
     */
    var bottomFavoritesNewDialogFragment: BottomFavoritesNewDialogFragment? = null

    private var btn_right: MenuItem? = null
    /**
     * Set only when the page is started through startWithMessage; otherwise it stays null and is
     * passed to the dialog as null.
     */
    var queryMessageBean: QueryMessageBean? = null
    var collectsBean: CollectsBean? = null
    var mContent: String? = null
    /**
     * -1 means no position; startText puts none, so getIntExtra falls back to -1 there.
     */
    var mPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_text_preview
    }

    override fun initPresenter() {
        // The cast is to a nullable type, so a missing or null extra leaves the field null instead
        // of throwing.
        queryMessageBean =
            if ((intent != null && intent.hasExtra(INTENT_EXTRA_CONTENT_MESSAGE))) intent.getSerializableExtra(
                INTENT_EXTRA_CONTENT_MESSAGE
            ) as QueryMessageBean? else null
        // Falls back to an empty string only when no content extra exists; a starter that put a
        // null string still yields null here.
        mContent = if ((intent != null && intent.hasExtra(INTENT_EXTRA_CONTENT))) intent.getStringExtra(
            INTENT_EXTRA_CONTENT
        ) else ""
        mPosition = if ((intent != null && intent.hasExtra(INTENT_EXTRA_CONTENT)))
            intent.getIntExtra(INTENT_EXTRA_POSITION, -1) else -1
        // initView reads this bean only when present, so opening the page through startText, which
        // never puts it, leaves the source line unset.
        collectsBean =
            if ((intent != null && intent.hasExtra(INTENT_EXTRA_COLLECT_BEAN))) intent.getSerializableExtra(
                INTENT_EXTRA_COLLECT_BEAN
            ) as CollectsBean? else null
    }

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        (findViewById<View>(R.id.txt_title) as TextView).text = "详情"
        // With a bean the line reads "来自 <source> <formatted createtime>"; without one the view
        // keeps its layout text.
        collectsBean?.let { bean ->
            (findViewById<View>(R.id.tv_name_time) as TextView).text =
                "来自 ${bean.source} ${DateUtil.formatDate(bean.createtime)}"
        }

        (findViewById<View>(R.id.txt_atp_content) as AutoLinkTextView).setOnClickListener(NoOpClickListener.Companion.instance)
        (findViewById<View>(R.id.txt_atp_content) as AutoLinkTextView).addAutoLinkMode(AutoLinkMode.MODE_URL)
        (findViewById<View>(R.id.txt_atp_content) as AutoLinkTextView).enableUnderLine()
        // The content reaches the view only through this MoonUtil call, after link mode and
        // underline are configured on the same view.
        MoonUtil.identifyFaceExpression(
            NimUIKit.getContext(),
            findViewById(R.id.txt_atp_content),
            mContent,
            0
        )
        (findViewById<View>(R.id.txt_atp_content) as AutoLinkTextView).setAutoLinkOnClickListener { autoLinkMode, matchedText ->
            if (autoLinkMode == AutoLinkMode.MODE_URL) {
                val intent = Intent(this@TextPreviewActivity, X5WebViewActivity::class.java)
                intent.putExtra("url", matchedText)
                this@TextPreviewActivity.startActivity(intent)
            }
        }
    }


    /**
     * Passes the fields as read from the intent, so a page opened with startText hands the dialog
     * a null collect bean, a null message and position -1.
     */
    private fun showBottomDialog() {
        val fragment = BottomFavoritesNewDialogFragment.newInstance(
            collectsBean, queryMessageBean, mPosition, ""
        )
        bottomFavoritesNewDialogFragment = fragment
        fragment.show(supportFragmentManager, "bottomFavoritesNewDialogFragment")
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.single_item_menu, menu)
        // Returning true shows the single-item menu whose btn_right entry opens the dialog.
        return true
    }


    override fun onDestroy() {
        // The dialog is dismissed and the reference is cleared only when it is visible; a hidden
        // dialog keeps its reference.
        if (bottomFavoritesNewDialogFragment != null) {
            if (bottomFavoritesNewDialogFragment!!.isVisible) {
                bottomFavoritesNewDialogFragment!!.dismiss()
                bottomFavoritesNewDialogFragment = null
            }
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After the dialog opens, btn_right still falls through to the superclass call below,
            // as does any other item.
            R.id.btn_right -> {
                showBottomDialog()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        btn_right = menu?.findItem(R.id.btn_right)

        if (btn_right != null) {
            btn_right?.setIcon(R.mipmap.photo_more)

            // 这里设置你的图标颜色
            val buttonIcon = btn_right?.getIcon()
            if (buttonIcon != null) {
                // mutate() gives this icon its own drawable state, so the black filter does not
                // tint other drawables loaded from photo_more.
                buttonIcon.mutate()
                buttonIcon.setColorFilter(resources.getColor(R.color.black), PorterDuff.Mode.SRC_ATOP)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The keys are private; the starters below build the intents that carry them.
     */
    companion object {
        private const val INTENT_EXTRA_CONTENT = "INTENT_EXTRA_CONTENT"
        private const val INTENT_EXTRA_COLLECT_BEAN = "INTENT_EXTRA_COLLECT_BEAN"
        private const val INTENT_EXTRA_CONTENT_MESSAGE = "INTENT_EXTRA_CONTENT_MESSAGE "
        private const val INTENT_EXTRA_POSITION = "INTENT_EXTRA_POSITION"

        /**
         * Puts no collect bean, so the page opened this way leaves the source line in initView
         * unset.
         */
        fun startText(context: Context, strContent: String?) {
            val intent = Intent()
            intent.putExtra(INTENT_EXTRA_CONTENT, strContent)
            intent.setClass(context, TextPreviewActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * For a favorite: the bean enables the source line and reaches the dialog together with
         * the position.
         */
        fun startWithCollect(
            context: Context,
            strContent: String?,
            collectsBean: CollectsBean, postion: Int
        ) {
            val intent = Intent()
            intent.putExtra(INTENT_EXTRA_CONTENT, strContent)
            intent.putExtra(INTENT_EXTRA_COLLECT_BEAN, collectsBean)
            intent.putExtra(INTENT_EXTRA_POSITION, postion)
            intent.setClass(context, TextPreviewActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Like startWithCollect, but it also carries the message bean that the dialog receives as
         * its second argument.
         */
        fun startWithMessage(
            context: Context,
            message: QueryMessageBean, strContent: String?,
            collectsBean: CollectsBean, postion: Int
        ) {
            val intent = Intent()
            intent.putExtra(INTENT_EXTRA_CONTENT_MESSAGE, message)
            intent.putExtra(INTENT_EXTRA_CONTENT, strContent)
            intent.putExtra(INTENT_EXTRA_COLLECT_BEAN, collectsBean)
            intent.putExtra(INTENT_EXTRA_POSITION, postion)
            intent.setClass(context, TextPreviewActivity::class.java)
            context.startActivity(intent)
        }
    }
}
