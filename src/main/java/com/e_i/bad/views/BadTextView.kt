/*
 * Amount text view subclass adding no behaviour; attrs defaults to null.
 */
package com.e_i.bad.views

import android.content.Context
import android.util.AttributeSet

import com.ei.views.AmountTextView

class BadTextView constructor(
  context: Context,
  attrs: AttributeSet? = null
) : AmountTextView(context, attrs)
