package com.ei.views.bbcode.spans

import android.text.style.URLSpan
import android.text.style.UpdateAppearance

/**
 * Base class for links belonging to BBCode styled text
 */
abstract class BBCodeLinkSpan : URLSpan, UpdateAppearance {
    /**
     * Creates a BBCodeLinkSpan from a resolved url.
     *
     * @param url Resolved url link
     */
    constructor(url: String) : super(url)
}
