/*
 * Runs device checks as a SettingsConfig subclass and records their outcomes on a DetectionState.
 * The first check stores a license health value in a header. The second and fourth checks call
 * reflectively resolved methods and store any status other than 1 in params or cookies, and each
 * check sets its own flag. Entry names, format keys and a 3-character marker prefix are built at
 * run time by decryptToArray from packed int arrays, and resource texts that start with the marker
 * go through decodeString. The companion holds the key schedule, the XOR key and the stateA/stateB
 * counters that every method advances modulo 128, and it maps the flags to display resources.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.Base64
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.nio.charset.StandardCharsets

class DeviceInfoReporter : SettingsConfig() {
   override fun buildState(): DetectionState {
      val entry: Int = stateB + 83
      stateA = entry % 128
      // The parent builds the state, and the counter steps around this call never modify it.
      val state: DetectionState = super.buildState()
      val exit: Int = stateA + 125
      stateB = exit % 128
      if (exit % 2 != 0) {
         return state
      }

      // Even counter values end in a null dereference
      throw NullPointerException()
   }

   override fun evaluateFirstCheck(state: DetectionState): DetectionState {
      var result: DetectionState = state
      val entry: Int = stateA + 21
      stateB = entry % 128
      // Without the lock, the parent's returned state is used as it is. With the lock, the parent
      // still runs but its return value is dropped, and the fields below are written on the
      // incoming state.
      if (!isCashingLockObtained()) {
         result = super.evaluateFirstCheck(result)
      } else {
         super.evaluateFirstCheck(result)
         val applicationContext: Context = AccountRepository.getContext().getApplicationContext()
         // isEnabled becomes firstFlag, and value is formatted into the header entry.
         val health: LicenseHealth = EnvironmentChecker.detect(applicationContext)
         result.firstFlag = health.isEnabled()
         val headers = result.headers as MutableMap<String, String>
         var text: String = AppResources.getPrimaryResources().getString(2131888150)
         val prefixData: IntArray = intArrayOf(
            -1902620825, -1854238910
         )
         // For any jump tap timeout below 65536 ms the shift yields 0, so the length is 3: three
         // of the four characters decrypted from two ints, matching substring(3) below.
         val prefixLength: Int = 3 - (ViewConfiguration.getJumpTapTimeout() shr 16)
         val prefixOut: Array<Any?> = arrayOfNulls(1)
         decryptToArray(prefixData, prefixLength, prefixOut)
         // A text carrying the marker is encoded, so everything after its first 3 characters is
         // decoded. Any other text is used unchanged.
         if (text.startsWith((prefixOut[0] as String).intern())) {
            val encoded: String = text.substring(3)
            val decodedOut: Array<Any?> = arrayOfNulls(1)
            decodeString(encoded, decodedOut)
            text = (decodedOut[0] as String).intern()
            val step: Int = stateA + 23
            stateB = step % 128
         }

         val formatter: StringFormatter = StringFormatter.from(text)
         val keyData: IntArray = intArrayOf(
            -1256254777, -558293753, 1878338687, 35753336
         )
         // For pids below 4194304 the shift is 0, giving 6 of the 8 characters decrypted from four
         // ints.
         val keyLength: Int = (Process.myPid() shr 22) + 6
         val keyOut: Array<Any?> = arrayOfNulls(1)
         decryptToArray(keyData, keyLength, keyOut)
         val formatted: CharSequence = formatter.putInt((keyOut[0] as String).intern(), health.value).format()
         val nameData: IntArray = intArrayOf(
            -736057509, -102691867, 176154231, -186889842, -927840103, -1967012618, 736796937, 775945272, -1533393510, -252812581, -99436883, 942606992
         )
         val globalActionKeyTimeout: Long = ViewConfiguration.getGlobalActionKeyTimeout()
         // A positive timeout makes the sign term 1, so the name keeps 22 of its 24 characters. A
         // zero timeout keeps 23 and a negative one keeps 24.
         val nameLength: Int = 23 - (if (globalActionKeyTimeout < 0L) -1 else (if (globalActionKeyTimeout == 0L) 0 else 1))
         val nameOut: Array<Any?> = arrayOfNulls(1)
         decryptToArray(nameData, nameLength, nameOut)
         headers.put((nameOut[0] as String).intern(), formatted.toString())
      }

      val exit: Int = stateA + 1
      stateB = exit % 128
      return result
   }

   override fun evaluateSecondCheck(state: DetectionState): DetectionState {
      val entry: Int = stateA + 119
      stateB = entry % 128
      val context: Context = BaseApplication.getAppContext()
      // Argument order matches the looked-up parameter types (Context, int, int), so the call
      // receives (context, 1, 4).
      val status: Int = try {
         val args: Array<Any?> = arrayOfNulls(3)
         args[2] = 4
         args[1] = 1
         args[0] = context
         (ClassResolver.resolve(
            Color.alpha(0) + 60,
            ExpandableListView.getPackedPositionType(0L) + 4,
            (Color.argb(0, 0, 0, 0) + 4917).toChar()
         ) as Class<*>)
            .getMethod(
               "Aux",
               Context::class.java,
               Int::class.javaPrimitiveType,
               Int::class.javaPrimitiveType
            )
            .invoke(null, *args) as Int
      } catch (e: Throwable) {
         // Method.invoke wraps anything the target throws in an InvocationTargetException, so
         // rethrowing its cause surfaces the original error. Lookup or cast failures without a
         // cause are rethrown unchanged.
         val cause: Throwable? = e.cause
         if (cause != null) {
            throw cause
         }

         throw e
      }
      // Status 1 gives 39, which only runs the parent check. Any other status gives 38, which sets
      // secondFlag and records the status without calling the parent.
      val branch: Int = if (status != 1) 38 else 39

      if (branch != 38) {
         super.evaluateSecondCheck(state)
         val step: Int = stateB + 47
         stateA = step % 128
      } else {
         val step: Int = stateB + 51
         stateA = step % 128
         state.secondFlag = true
         val params = state.params as MutableMap<String, String>
         var text: String = AppResources.getPrimaryResources().getString(2131888148)
         val prefixData: IntArray = intArrayOf(
            -1902620825, -1854238910
         )
         // Same derivation as the first check: for any fling velocity below 65536 the length is 3.
         val prefixLength: Int = 3 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
         val prefixOut: Array<Any?> = arrayOfNulls(1)
         decryptToArray(prefixData, prefixLength, prefixOut)
         if (text.startsWith((prefixOut[0] as String).intern())) {
            val encoded: String = text.substring(3)
            val decodedOut: Array<Any?> = arrayOfNulls(1)
            decodeString(encoded, decodedOut)
            text = (decodedOut[0] as String).intern()
         }

         val formatter: StringFormatter = StringFormatter.from(text)
         val keyData: IntArray = intArrayOf(
            -1256254777, -558293753, 1878338687, 35753336
         )
         val keyLength: Int = 5 - TextUtils.lastIndexOf("", '0', 0)
         val keyOut: Array<Any?> = arrayOfNulls(1)
         decryptToArray(keyData, keyLength, keyOut)
         val formatted: CharSequence = formatter.putInt((keyOut[0] as String).intern(), status).format()
         val nameData: IntArray = intArrayOf(
            -1601622744,
            266447858,
            -2099615590,
            -1316768676,
            -701075324,
            834788368,
            2130462378,
            619606974
         )
         // The group of packed position 0L is 0, so the length is 16, which is every character
         // from the eight ints.
         val nameLength: Int = ExpandableListView.getPackedPositionGroup(0L) + 16
         val nameOut: Array<Any?> = arrayOfNulls(1)
         decryptToArray(nameData, nameLength, nameOut)
         params.put((nameOut[0] as String).intern(), formatted.toString())
      }

      return state
   }

   override fun evaluateFourthCheck(state: DetectionState): DetectionState {
      val entry: Int = stateB + 95
      stateA = entry % 128
      val context: Context = BaseApplication.getAppContext()
      val status: Int = try {
         val args: Array<Any?> = arrayOfNulls(2)
         args[1] = 1
         args[0] = context
         (ClassResolver.resolve(
            TextUtils.indexOf("", '0', 0, 0) + 69,
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 4,
            (TextUtils.getCapsMode("", 0, 0) + 58839).toChar()
         ) as Class<*>)
            .getMethod("AUx", Context::class.java, Int::class.javaPrimitiveType)
            .invoke(null, *args) as Int
      } catch (e: Throwable) {
         val cause: Throwable? = e.cause
         if (cause != null) {
            throw cause
         }

         throw e
      }
      // Here only a status other than 1 acts. Status 1 leaves the state untouched and never calls
      // the parent.
      val branch: Int = if (status != 1) 10 else 98

      if (branch != 98) {
         val step: Int = stateB + 51
         stateA = step % 128
         state.fourthFlag = true
         val cookies = state.cookies as MutableMap<String, String>
         var text: String = AppResources.getPrimaryResources().getString(2131888149)
         val prefixData: IntArray = intArrayOf(
            -1902620825, -1854238910
         )
         // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216, so the length is -16777213 +
         // 16777216 = 3.
         val prefixLength: Int = -16777213 - Color.rgb(0, 0, 0)
         val prefixOut: Array<Any?> = arrayOfNulls(1)
         decryptToArray(prefixData, prefixLength, prefixOut)
         if (text.startsWith((prefixOut[0] as String).intern())) {
            val encoded: String = text.substring(3)
            val decodedOut: Array<Any?> = arrayOfNulls(1)
            decodeString(encoded, decodedOut)
            text = (decodedOut[0] as String).intern()
         }

         val formatter: StringFormatter = StringFormatter.from(text)
         val keyData: IntArray = intArrayOf(
            -1256254777, -558293753, 1878338687, 35753336
         )
         // -16777216 + 16777222 = 6 key characters.
         val keyLength: Int = Color.rgb(0, 0, 0) + 16777222
         val keyOut: Array<Any?> = arrayOfNulls(1)
         decryptToArray(keyData, keyLength, keyOut)
         val formatted: CharSequence = formatter.putInt((keyOut[0] as String).intern(), status).format()
         val nameData: IntArray = intArrayOf(
            -2092373970,
            -956319068,
            -701075324,
            834788368,
            2130462378,
            619606974
         )
         // For scroll bar sizes below 256 the length is 12, which is all characters from the six
         // ints.
         val nameLength: Int = (ViewConfiguration.getScrollBarSize() shr 8) + 12
         val nameOut: Array<Any?> = arrayOfNulls(1)
         decryptToArray(nameData, nameLength, nameOut)
         cookies.put((nameOut[0] as String).intern(), formatted.toString())
      }

      return state
   }

   // Base64-decodes the input, reverses it and XORs every byte with the key
   private fun decodeString(encoded: String, out: Array<Any?>) {
      val step: Int = stateA + 33
      stateB = step % 128
      val bytes: ByteArray
      val length: Int
      // Both branches decode the same way with the default Base64 flags, and only the counter step
      // differs.
      if (step % 2 == 0) {
         bytes = Base64.decode(encoded, 0)
         length = bytes.size
      } else {
         bytes = Base64.decode(encoded, 0)
         length = bytes.size
      }

      // Output byte i is taken from position size-1-i. For decoded bytes [x, y, z] the result is
      // [z^k, y^k, x^k], where k is xorKey.
      val decoded = ByteArray(length)
      var index = 0
      while (index < bytes.size) {
         val loopStep: Int = stateA + 37
         stateB = loopStep % 128
         val source: Byte = bytes[bytes.size - index - 1]
         decoded[index] = (source.toInt() xor xorKey.toInt()).toByte()
         index++
      }

      // Byte sequences that are not valid UTF-8 become replacement characters rather than raising
      // an error.
      out[0] = String(decoded, StandardCharsets.UTF_8)
   }

   companion object StatusText {
      /**
       * Holds 18 entries: 16 round keys plus the two final keys applied after the rounds.
       */
      private lateinit var keySchedule: IntArray
      private var stateA: Int = 0
      private var stateB: Int = 1
      private var xorKey: Byte = 0

      /**
       * keySchedule must be assigned here before any decryptToArray call clones it.
       */
      init {
         initKeySchedule()
         initXorKey()
         val step: Int = stateA + 95
         stateB = step % 128
      }

      fun buildStatusText(state: DetectionState?): String? {
         val fallback: String? = null
         val resId: Int?
         if (state != null) {
            // The precedence is fourthFlag, then secondFlag, then firstFlag. A null state or a
            // state with no flag set yields null.
            resId = if (state.fourthFlag) 2131887741 else if (state.secondFlag) 2131887739 else (if (state.firstFlag) 2131887742 else null)
         } else {
            resId = null
         }

         val text: String?
         if (resId != null) {
            // Fills the appName and appWebsite placeholders of the chosen message.
            text = StringFormatter.from(AppResources.getString(resId))
               .putText("appName", AppResources.getString(com.cyvaren.R.string.app_name))
               .putText("appWebsite", AppResources.getString(2131887261))
               .toString()
         } else {
            text = fallback
         }

         return text
      }

      /**
       * Uses the same flag precedence as buildStatusText and returns null when no flag is set.
       */
      fun getStatusTitleResId(state: DetectionState?): Int? {
         var resId: Int? = null
         if (state != null) {
            if (state.fourthFlag) {
               resId = 2131887096
            } else if (state.secondFlag) {
               resId = 2131887087
            } else if (state.firstFlag) {
               resId = 2131887097
            }
         }

         return resId
      }

      // Feistel-style block decryption of the packed ints into a string of the given length
      private fun decryptToArray(data: IntArray, length: Int, out: Array<Any?>) {
         // blockIndex, blockLeft and blockRight are shared CipherState fields, so concurrent calls
         // without the lock would mix blocks.
         val result: String = synchronized(CipherState.lock) {
            val block = CharArray(4)
            // Two chars are produced per int. data.size must be even and length must not exceed
            // data.size * 2, or indexing fails.
            val output = CharArray(data.size shl 1)
            // transformKeys runs on the copy before and after every block, so keySchedule itself
            // stays unchanged between calls.
            val keys: IntArray = keySchedule.clone()
            CipherState.blockIndex = 0
            while (CipherState.blockIndex < data.size) {
               // Each int splits into its high and low 16 bits. toChar keeps only the low 16 bits,
               // so the sign carried by shr does not matter.
               block[0] = (data[CipherState.blockIndex] shr 16).toChar()
               block[1] = data[CipherState.blockIndex].toChar()
               block[2] = (data[CipherState.blockIndex + 1] shr 16).toChar()
               block[3] = data[CipherState.blockIndex + 1].toChar()
               CipherState.blockLeft = (block[0].code shl 16) + block[1].code
               CipherState.blockRight = (block[2].code shl 16) + block[3].code
               CipherState.transformKeys(keys)
               // Each round mixes keys[round] into the left half, feeds it through feistel into
               // the right half, and then swaps the halves.
               for (round in 0 until 16) {
                  CipherState.blockLeft = CipherState.blockLeft xor keys[round]
                  CipherState.blockRight = CipherState.feistel(CipherState.blockLeft) xor CipherState.blockRight
                  val swap: Int = CipherState.blockLeft
                  CipherState.blockLeft = CipherState.blockRight
                  CipherState.blockRight = swap
               }

               // Undoes the last round's swap, then applies keys[16] and keys[17] to the halves.
               val swap: Int = CipherState.blockLeft
               CipherState.blockLeft = CipherState.blockRight
               CipherState.blockRight = swap
               CipherState.blockRight = swap xor keys[16]
               CipherState.blockLeft = CipherState.blockLeft xor keys[17]
               block[0] = (CipherState.blockLeft ushr 16).toChar()
               block[1] = CipherState.blockLeft.toChar()
               block[2] = (CipherState.blockRight ushr 16).toChar()
               block[3] = CipherState.blockRight.toChar()
               CipherState.transformKeys(keys)
               // Block k of two ints lands at chars 2k..2k+3. blockIndex advances two ints, which
               // is four chars.
               output[CipherState.blockIndex shl 1] = block[0]
               output[(CipherState.blockIndex shl 1) + 1] = block[1]
               output[(CipherState.blockIndex shl 1) + 2] = block[2]
               output[(CipherState.blockIndex shl 1) + 3] = block[3]
               CipherState.blockIndex += 2
            }

            String(output, 0, length)
         }

         out[0] = result
      }

      private fun initXorKey() {
         val step: Int = stateB + 71
         stateA = step % 128
         // At first initialisation stateB is 1, so step is 72, which is even, and xorKey becomes
         // -89.
         xorKey = (if (step % 2 != 0) 28 else -89).toByte()
      }

      private fun initKeySchedule() {
         keySchedule = intArrayOf(
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
         )
      }
   }
}
