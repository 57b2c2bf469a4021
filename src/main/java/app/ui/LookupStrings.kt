/*
 * Produces a string by decoding a character array through a square lookup table and an xor mask,
 * then returns the interned result. value() advances a counter, picks one of two branches by its
 * parity, derives a length and a key byte from platform calls, and hands them to decode, which
 * writes into a one-slot array. init() must run before decoding because it sets the grid side and
 * the table, and the object's init block calls it first. Decoding keeps its scratch fields in
 * DecodeState under that object's lock.
 */
package app.ui

import android.util.TypedValue
import android.view.ViewConfiguration

object LookupStrings : CompatHelper() {
    private var table: CharArray = CharArray(0)
    private var counter: Int = 1
    private var gridSize: Char = '\u0000'
    private var nextCounter: Int = 0

    init {
        // This runs before nextCounter is derived; counter is 1 here, so nextCounter becomes 4.
        init()
        val next = counter + 3
        nextCounter = next % 128
        next % 2
    }

    @JvmStatic
    internal fun init() {
        gridSize = '\u0004'
        table = charArrayOf()
    }

    override fun value(): String {
        // Only the init block writes nextCounter, so each call sees 4 + 3 = 7, which is odd and
        // selects the else branch; counter is overwritten but not read here.
        val next = nextCounter + 3
        counter = next % 128
        val result = arrayOfNulls<Any>(1)
        if ((if (next % 2 == 0) 28 else 22) != 22) {
            val encoded = charArrayOf()
            val complexToFloat = TypedValue.complexToFloat(1)
            // The sign of the float (1, 0 or -1) is scaled by 50 to give the requested length.
            val length = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) * 50
            val key = (64 shr (ViewConfiguration.getTouchSlop() + 88)).toByte()
            decode(encoded, length, key, result)
        } else {
            val encoded = charArrayOf()
            val complexToFloat = TypedValue.complexToFloat(0)
            // In this branch the sign is offset by 26 instead of scaled.
            val length = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 26
            val key = ((ViewConfiguration.getTouchSlop() shr 8) + 92).toByte()
            decode(encoded, length, key, result)
        }
        return (result[0] as String).intern()
    }

    // Decodes character pairs through a square lookup table, then applies an xor mask.
    private fun decode(encoded: CharArray, fullLength: Int, key: Byte, result: Array<Any?>) {
        // The encoded arrays are empty in this tree, so at most their size is read.
        val length = minOf(fullLength, encoded.size)
        // The lock guards DecodeState, whose fields are scratch shared by every call; without it,
        // concurrent calls would overwrite each other's index and pair.
        val text = synchronized(DecodeState.lock) {
            val chars = table
            val size = gridSize
            val decoded = CharArray(length)
            val pairEnd: Int
            // An odd length leaves the last character unpaired, and it is only shifted down by the
            // key.
            if (length % 2 != 0) {
                pairEnd = length - 1
                decoded[pairEnd] = (encoded[pairEnd].code - key).toChar()
            } else {
                pairEnd = length
            }
            if (pairEnd > 1) {
                DecodeState.index = 0
                while (DecodeState.index < pairEnd) {
                    DecodeState.first = encoded[DecodeState.index]
                    DecodeState.second = encoded[DecodeState.index + 1]
                    // Identical pairs bypass the table and are only shifted by the key.
                    if (DecodeState.first == DecodeState.second) {
                        decoded[DecodeState.index] = (DecodeState.first.code - key).toChar()
                        decoded[DecodeState.index + 1] = (DecodeState.second.code - key).toChar()
                    } else {
                        // Character codes map to grid cells by division and remainder: with side
                        // 4, code 6 is row 1, column 2.
                        DecodeState.firstRow = DecodeState.first.code / size.code
                        DecodeState.firstColumn = DecodeState.first.code % size.code
                        DecodeState.secondRow = DecodeState.second.code / size.code
                        DecodeState.secondColumn = DecodeState.second.code % size.code
                        // Same column: both rows move up one and wrap, so rows 0 and 2 become 3
                        // and 1.
                        if (DecodeState.firstColumn == DecodeState.secondColumn) {
                            DecodeState.firstRow = (DecodeState.firstRow + size.code - 1) % size.code
                            DecodeState.secondRow = (DecodeState.secondRow + size.code - 1) % size.code
                            val firstIndex = DecodeState.firstRow * size.code + DecodeState.firstColumn
                            val secondIndex = DecodeState.secondRow * size.code + DecodeState.secondColumn
                            decoded[DecodeState.index] = chars[firstIndex]
                            decoded[DecodeState.index + 1] = chars[secondIndex]
                        } else if (DecodeState.firstRow == DecodeState.secondRow) {
                            // Same row: both columns move left one and wrap, so codes 4 and 7 (row
                            // 1, columns 0 and 3) read indices 7 and 6.
                            DecodeState.firstColumn = (DecodeState.firstColumn + size.code - 1) % size.code
                            DecodeState.secondColumn = (DecodeState.secondColumn + size.code - 1) % size.code
                            val firstIndex = DecodeState.firstRow * size.code + DecodeState.firstColumn
                            val secondIndex = DecodeState.secondRow * size.code + DecodeState.secondColumn
                            decoded[DecodeState.index] = chars[firstIndex]
                            decoded[DecodeState.index + 1] = chars[secondIndex]
                        } else {
                            // Otherwise the columns swap, so codes 6 and 13 (row 1 column 2, row 3
                            // column 1) read indices 5 and 14.
                            val firstIndex = DecodeState.firstRow * size.code + DecodeState.secondColumn
                            val secondIndex = DecodeState.secondRow * size.code + DecodeState.firstColumn
                            decoded[DecodeState.index] = chars[firstIndex]
                            decoded[DecodeState.index + 1] = chars[secondIndex]
                        }
                    }
                    DecodeState.index += 2
                }
            }
            // The xor covers every position, including characters already shifted by the key.
            for (position in 0 until length) {
                decoded[position] = (decoded[position].code xor 0x359a).toChar()
            }
            String(decoded)
        }
        result[0] = text
    }
}
