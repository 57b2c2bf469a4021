package app.ui

/** Pairs [first] with [second]. */
fun <A, B> createPair(first: A, second: B): Pair<A, B> = Pair(first, second)
