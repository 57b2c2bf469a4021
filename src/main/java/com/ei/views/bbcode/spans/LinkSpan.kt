/*
 * Built with no URL; drawing skips the base link styling and only sets underlining.
 */
package com.ei.views.bbcode.spans

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * BBCode link span.
 */
class LinkSpan : URLSpan(null as String?) {
    override fun updateDrawState(tp: TextPaint) {
        tp.isUnderlineText = true
    }
}
