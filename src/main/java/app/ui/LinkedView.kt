/*
 * Pairs an optional SpidLink with an optional AppConfig in a serializable holder.
 */
package app.ui

import java.io.Serializable

data class LinkedView constructor(var link:SpidLink?= null,
                                  var view:AppConfig? = null):
    Serializable
