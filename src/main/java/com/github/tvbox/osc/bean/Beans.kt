package com.github.tvbox.osc.bean

/** A named url, as the managers store it. */
data class ApiManagerBean(var name: String, var url: String)

/**
 * A menu entry known only by its name.
 */
class MenuData(val name: String)

/** A site of the config. */
data class SourceBean(val key: String = "", val name: String = "")
