/*
 * Holds the values an OTP delivery returns, each in a private field with a getter and setter and
 * null until set. Being Serializable, it can travel whole in a bundle or intent, which also
 * serialises the delivering and backup methods objects it references, so those must be
 * serializable too.
 */
package app.ui;

import java.io.Serializable;

/**
 * Result of an OTP delivery: the delivering used, the backup methods and the server key.
 */
public class OtpDeliveringResult implements Serializable {

    private Delivering delivering;
    private BackupDeliveryMethods backupDeliveryMethods;
    /**
     * The key and its hash are stored as two separate strings, with nothing here tying one to the
     * other.
     */
    private String serverPublicKey;
    private String serverPublicKeyHash;
    private String randomPush;

    public Delivering getDelivering() { return delivering; }
    public void setDelivering(Delivering delivering) { this.delivering = delivering; }
    public BackupDeliveryMethods getBackupDeliveryMethods() { return backupDeliveryMethods; }
    public void setBackupDeliveryMethods(BackupDeliveryMethods backupDeliveryMethods) { this.backupDeliveryMethods = backupDeliveryMethods; }
    public String getServerPublicKey() { return serverPublicKey; }
    public void setServerPublicKey(String serverPublicKey) { this.serverPublicKey = serverPublicKey; }
    public String getServerPublicKeyHash() { return serverPublicKeyHash; }
    public void setServerPublicKeyHash(String serverPublicKeyHash) { this.serverPublicKeyHash = serverPublicKeyHash; }
    public String getRandomPush() { return randomPush; }
    public void setRandomPush(String randomPush) { this.randomPush = randomPush; }
}
