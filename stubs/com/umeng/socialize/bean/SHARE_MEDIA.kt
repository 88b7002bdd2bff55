// Stand-in for Umeng Social's share (com.umeng.socialize), which no registry serves: where a share goes. Only the
// member the app calls: MORE, the system's share sheet.
package com.umeng.socialize.bean

/**
 * Has only MORE, while Umeng's enum also names the social platforms, such as WEIXIN and QQ.
 */
@Suppress("ClassName")
enum class SHARE_MEDIA { MORE }
