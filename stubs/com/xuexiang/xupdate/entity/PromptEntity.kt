// Stand-in for the update library's PromptEntity (prompt settings): the app only creates the default one.
package com.xuexiang.xupdate.entity

class PromptEntity
