// Stand-in for the runtime of the code's string hiding (its class-name lookup and the round
// functions of its block cipher), which the first commit doesn't hold. The hidden strings stay
// hidden: the lookup resolves no class and the rounds are null rounds, so nothing is decoded.
package app.ui

/** Looks up a class by a hidden name; the names aren't decoded here, so none is found. */
object ClassResolver {
    @JvmStatic
    fun resolve(offset: Int, length: Int, key: Char): Any =
        throw ClassNotFoundException("hidden class name $offset/$length not decoded")
}

/** Key schedule step of the hidden-string cipher: a null step, the keys stay as they are. */
fun CipherState.transformKeys(keys: IntArray): IntArray = keys

/** Round function of the hidden-string cipher: a null round that passes its half through. */
fun CipherState.feistel(half: Int): Int = half

/** The same lookup under the name EnvironmentChecker uses. */
object ClassLoaderHelper {
    @JvmStatic
    fun loadClazz(offset: Int, length: Int, key: Char): Any = ClassResolver.resolve(offset, length, key)
}
