/*
 * Plain Serializable record of nullable strings, each field null until set.
 */
package com.velsanor.talk.ui.team.aa.bean

import java.io.Serializable

class AaBean :Serializable {
    var type:String?=null
    var headUri:String?=null//头像
    var price:String?=null//金额
    var name:String?=null//名字
    var id:String?=null
}
