// Stand-in for the bank's web-service server (test and local runs only): the server's own keys.
package bankserver;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

/**
 * Keys made fresh at each start, belonging to this stand-in only. The app checks certificate
 * pins and the server key hash against keys embedded in its own code; this server has none of
 * those, so the app refuses what is signed here, as it should.
 */
final class ServerKeys {

    private final KeyPair signing;
    private final KeyPair encryption;

    ServerKeys() {
        signing = newRsaKeyPair();
        encryption = newRsaKeyPair();
    }

    static KeyPair newRsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the SHA-256 of a public key's SubjectPublicKeyInfo (the usual pin form). */
    static String spkiHash(PublicKey key) {
        return b64(sha256(key.getEncoded()));
    }

    /** The pin served for this server's host: the SPKI hash of its signing key. */
    String hostPin() {
        return spkiHash(signing.getPublic());
    }

    /** The pin of the second (API) host: the SPKI hash of the encryption key. */
    String apiPin() {
        return spkiHash(encryption.getPublic());
    }

    /** SHA256withRSA signature, Base64, over the bytes the Base64 payload stands for. */
    String signPayload(String base64Payload) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(signing.getPrivate());
            signature.update(Base64.getDecoder().decode(base64Payload));
            return b64(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key clients encrypt secret codes with (Base64 X.509). */
    String encryptionPublicKey() {
        return b64(encryption.getPublic().getEncoded());
    }

    String encryptionPublicKeyHash() {
        return spkiHash(encryption.getPublic());
    }

    /** Decrypts Base64 RSA/ECB/PKCS1 ciphertext made with this server's encryption key; null when it fails. */
    String decryptSecret(String base64Ciphertext) {
        return rsaDecrypt(encryption.getPrivate(), base64Ciphertext);
    }

    static String rsaDecrypt(PrivateKey key, String base64Ciphertext) {
        if (base64Ciphertext == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64Ciphertext)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Reads the PIN code of a PIN login: AES-256-GCM with the key the client sends, the IV being
     * the first 12 bytes of SHA-256(nonce) and the saved user's unique id the associated data
     * (the app's PinCrypto). Null when it does not decrypt.
     */
    static String decryptLoginPin(String base64Pin, String base64Key, String base64Nonce, String uniqueId) {
        if (base64Pin == null || base64Key == null || base64Nonce == null || uniqueId == null) {
            return null;
        }
        try {
            Base64.Decoder decoder = Base64.getMimeDecoder();
            byte[] iv = Arrays.copyOf(sha256(decoder.decode(base64Nonce)), 12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decoder.decode(base64Key), "AES"), new GCMParameterSpec(128, iv));
            cipher.updateAAD(uniqueId.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoder.decode(base64Pin)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** RSA/ECB/OAEP (SHA-1) of the text with a client's Base64 X.509 public key, Base64; null without a key. */
    static String oaepEncrypt(String base64PublicKey, String text) {
        if (base64PublicKey == null) {
            return null;
        }
        try {
            PublicKey key = java.security.KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(Base64.getMimeDecoder().decode(base64PublicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return b64(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Opens RSA/ECB/OAEP (SHA-1) Base64 ciphertext made with the server's encryption key; null when it fails. */
    static String oaepDecrypt(ServerKeys keys, String base64Ciphertext) {
        if (base64Ciphertext == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.encryption.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64Ciphertext)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The token an enrolled device sends with a validation: hex HMAC-SHA256 of the signed data,
     * keyed with the hex text of PBKDF2 (1 round, 336 bits) over the device secret followed by the
     * PIN code, salted with the hex SHA-1 of type + random + "Client/Serv" (the app's AuthHelper).
     */
    static String deviceToken(byte[] secret, String pinCode, String random, String type, String data) {
        try {
            byte[] master = new byte[secret.length + pinCode.getBytes(StandardCharsets.UTF_8).length];
            System.arraycopy(secret, 0, master, 0, secret.length);
            System.arraycopy(pinCode.getBytes(StandardCharsets.UTF_8), 0, master, secret.length, master.length - secret.length);
            char[] password = new char[master.length];
            for (int i = 0; i < master.length; i++) {
                password[i] = (char) (master[i] & 0xff);
            }
            String salt = hex(MessageDigest.getInstance("SHA-1").digest((type + random + "Client/Serv").getBytes(StandardCharsets.UTF_8)));
            javax.crypto.SecretKeyFactory factory;
            try {
                factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
            } catch (GeneralSecurityException e) {
                factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            }
            byte[] derived = factory.generateSecret(new javax.crypto.spec.PBEKeySpec(password, salt.getBytes(StandardCharsets.UTF_8), 1, 336)).getEncoded();
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hex(derived).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
