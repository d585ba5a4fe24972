// Stand-in for XPopup's PopupAnimation: the popups here never animate.
package com.lxj.xpopup.enums

enum class PopupAnimation { NoAnimation }
