/*
 * Creates a random IV and a random 256-bit AES key with the standard Java crypto APIs.
 */
package app.ui

import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class KeyGenerator {

    companion object {

        /**
         * Creates a random IV sized to the block size of the given transformation.
         */
        @Throws(NoSuchPaddingException::class, NoSuchAlgorithmException::class)
        fun generateIv(transformation : String): ByteArray {
            val cipher = Cipher.getInstance(transformation)
            // Sized to the transformation's block size, for example 16 bytes for AES; a
            // transformation that is not a block cipher reports 0 and yields an empty array.
            val bytes = ByteArray(cipher.blockSize)
            SecureRandom().nextBytes(bytes)
            return bytes
        }

        /**
         * Derives an AES key from a random password and a random salt.
         */
        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        fun generateKey(): Key {
            val password = UUID.randomUUID().toString()
            val salt = ByteArray(32)
            val random = SecureRandom()
            random.nextBytes(salt)
            // PBKDF2 with 1000 iterations and a length of 256 bits yields 32 key bytes; the
            // password and salt are dropped, so the same key can never be derived again and it
            // serves as a random key.
            val keySpec = PBEKeySpec(password.toCharArray(), salt, 1000, 256)
            val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            return SecretKeySpec(keyFactory.generateSecret(keySpec).encoded, "AES")
        }
    }
}
