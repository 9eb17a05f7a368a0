/*
 * Shows a static screen in the phone-change flow with the shared toolbar and the change-phone
 * title; its one action, onClickKnow, just closes the activity and returns to the screen beneath
 * it.
 */
package com.velsanor.talk.ui.personal.activity

import android.view.View
import android.widget.TextView
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.talk.R
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.model.ToolBarOptions

class ChangePhoneStateActivity : BaseActivity<BasePresenterKT, BaseModel>() {
    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).setText(R.string.change_phone)
    }

    override fun initPresenter() {
    }

    fun onClickKnow(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone_state
    }
}
