package com.velsanor.talk.ui.personal.activity

import android.widget.TextView
import com.netease.nim.uikit.cache.SimpleCallback
import com.netease.nim.uikit.common.ui.imageview.HeadImageView
import com.netease.nimlib.sdk.team.model.Team
import kotlin.jvm.internal.Ref

/**
 * Writes the loaded team into the shared ref so the caller can use it after the callback.
 */
class TeamLoadCallback(private val teamRef: Ref.ObjectRef<Team?>, private val headView: HeadImageView, private val nameView: TextView) : SimpleCallback<Team> {
    override fun onResult(success: Boolean, result: Team?) {
        teamRef.element = result
        headView.loadTeamIconByTeam(result)
        // Reads the name back through the ref, after the icon has already been updated;
        // a null result leaves the name as it was.
        teamRef.element?.let { nameView.text = it.name }
    }
}
