package app.ui

import android.os.Bundle

/** The extras of a launching intent, handed on to a fragment as its arguments. */
class IntentArguments(val extras: Bundle)
