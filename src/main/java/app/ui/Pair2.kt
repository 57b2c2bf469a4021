package app.ui

import java.io.Serializable

/** Two values kept together; Java reads them with getFirst/getSecond. */
data class Pair2<out A, out B>(val first: A, val second: B) : Serializable
