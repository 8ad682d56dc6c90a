/*
 * Describes one language choice, with its name, code, display language and area, plus a selection
 * flag that starts false.
 */
package com.lanrirex.saa.model

class  LanguageListEntity {

    var languageName: String ?= null//语种名
    var languageCode: String ?= null//语种代号
    var language : String? = null //当前页面展示的语种
    var area : String? = null     //当前页面展示的展示的语种所在区域
    var select: Boolean = false
}
