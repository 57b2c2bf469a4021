/*
 * Encrypts a crash report and posts it as an HTTP form. `send` first calls `encryptReport`, which
 * turns each report field into a string and encrypts it with one freshly generated AES key and IV
 * under AES/CBC/PKCS5Padding. It then adds that key and IV, each wrapped with the embedded RSA
 * public key using OAEP. The encrypted report's map is copied field by field into a form body,
 * which is posted to the endpoint through the injected `Call.Factory`. Encryption exceptions,
 * network IOExceptions and non-success responses are logged or warned and rethrown as
 * ReportSenderException.
 */
package app.ui;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Encrypted Report Sender
 */
public final class EncryptedReportSender implements ReportSender {

    /**
     * Target URL of every POST; set once in the constructor.
     */
    private final String endpointUrl;
    /**
     * Any `Call.Factory` works, so callers or tests can supply their own client.
     */
    private final Call.Factory httpClient;
    private final String publicKey;

    public EncryptedReportSender(String endpoint, Call.Factory httpClient) {
        NullChecks.checkNotNull(endpoint, "");
        NullChecks.checkNotNull(httpClient, "");
        this.endpointUrl = endpoint;
        this.httpClient = httpClient;
        // PEM text of the RSA key, with \n between base64 lines; `encryptKey` parses it anew on
        // each call.
        this.publicKey = "-----BEGIN PUBLIC KEY-----MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2etYtEXjtjEoRKSxJvDX\n0bHxLOuFcL0sMTHUu7mezZJSAAYQHr1iO6fQ+snwmZUEZ1DwU0dNfQ01p9AHtJSd\nXicZz1EW7HlA7R7/K6uw7n9If6MXF39/ElJinerSAeiyYlg62X6CqeOXtqV5ePmp\nmdeR8o3k5raWRZq4EWgAxyGGk2U9lHaovpHM2wFhtRTJt0dhd1zcUKZwqN9u63PS\n+KHDeOwp+mMaG6h0y3MuEayytsOYYgjb2ZHe+ZmyCWV2SntS34gFBQQQsVkKnmQ7\ntx+J4wSZ6lxaBWxsYbUDJXoaTPRH/vy8ru6f2JlCAm6osOy29v6klwJA2/K7UYA+\nGwIDAQAB\n-----END PUBLIC KEY-----";
    }

    // Flattens a JSON object into "key=value" lines.
    private final String encodeJson(JSONObject jsonObject) throws JSONException {
        // Each pair becomes one line ending in "\n", so {"a":1,"b":"x"} yields "a=1\nb=x\n" in the
        // object's key order, and an empty object yields "".
        StringBuilder builder = new StringBuilder();
        Iterator iterator = jsonObject.keys();
        NullChecks.checkNotNullValue(iterator, "");

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Nested values are written through toString, so an inner object appears as JSON text
            // and a JSON null as "null".
            Object value = jsonObject.get(key);
            builder.append(key);
            builder.append("=");
            builder.append(value.toString());
            builder.append("\n");
        }

        String result = builder.toString();
        NullChecks.checkNotNullValue(result, "");
        return result;
    }

    @Override
    public void send(Context context, CrashReportData crashReportData) throws ReportSenderException {
        NullChecks.checkNotNull(context, "");
        NullChecks.checkNotNull(crashReportData, "");
        Request.Builder httpRequestBuilder = new Request.Builder().url(this.endpointUrl);
        // The header joins the OS release and the device model, in the form
        // "AndroidVersion:<release>;Model:<model>".
        httpRequestBuilder.addHeader("User-Agent", "AndroidVersion:" + Build.VERSION.RELEASE + ";Model:" + Build.MODEL);
        httpRequestBuilder.addHeader("Accept", "application/*");
        // Collects the form fields of the POST body, one per encrypted report entry.
        FormBody.Builder headerSetBuilder = new FormBody.Builder();
        CrashReportData encryptedReport = null;

        // Any encryption failure is logged and turned into a ReportSenderException that keeps the
        // message and cause, so no partial report is sent.
        try {
            encryptedReport = this.encryptReport(crashReportData);
        } catch (Exception e) {
            Throwable t = (Throwable) e;
            AnimUtils.logError(t);
            throw new ReportSenderException(e.getMessage(), t);
        }
        // Besides the encrypted fields, this map holds _WSVERSION, AES_KEY and IV.
        Map reportMap = encryptedReport.toMap();
        NullChecks.checkNotNullValue(reportMap, "");
        Iterator entries = reportMap.entrySet().iterator();

        while(entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            String key = (String)entry.getKey();
            Object value = entry.getValue();
            NullChecks.checkNotNullValue(key, "");
            // Values are already base64-style strings, so toString just yields the stored text.
            headerSetBuilder.add(key, value.toString());
        }

        // A FormBody is sent as application/x-www-form-urlencoded.
        httpRequestBuilder.method(WebServiceRequest.HttpMethod.POST.name(), headerSetBuilder.build());
        Call httpCall = this.httpClient.newCall(httpRequestBuilder.build());
        Response httpResponse = null;

        try {
            // Runs synchronously, blocking the calling thread until the response or an
            // IOException.
            httpResponse = httpCall.execute();
        } catch (IOException ioe) {
            Throwable t = (Throwable) ioe;
            AnimUtils.logError(t);
            throw new ReportSenderException(ioe.getMessage(), t);
        }

        boolean isSuccessful = false;
        // OkHttp counts a response as successful only for codes 200 to 299.
        if (httpResponse != null && httpResponse.isSuccessful()) {
            isSuccessful = true;
        }

        // A 4xx or 5xx reply is treated as a send failure, so the sender raises an error.
        if (!isSuccessful) {
            String errorMsg = "unexpected return code while sending ACRA report.";
            AnimUtils.logWarning("unexpected return code while sending ACRA report.");
            throw new ReportSenderException(errorMsg, null);
        } else {
            AnimUtils.logVerbose("ACRA report sent successfully");
        }
    }

    // Encrypts every field with a fresh AES key and IV; the key and IV are then encrypted with the RSA public key.
    private final CrashReportData encryptReport(CrashReportData crashReportData) throws Exception {
        // One key and one IV are generated per report and used for every field in it.
        Key private_key = this.createAesKey();
        byte[] private_iv = this.createIv();
        CrashReportData encryptedData = new CrashReportData();

        Map aad = crashReportData.toMap();
        NullChecks.checkNotNullValue(aad, "");
        Iterator iterator = aad.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();

            String valueStr = null;
            // JSONObject values are flattened into key=value lines before encryption; other values
            // use their toString.
            if (value instanceof JSONObject) {
                valueStr = this.encodeJson((JSONObject) value);
            } else {
                valueStr = value.toString();
            }

            String encryptedValue = this.encryptValue(valueStr, private_key, private_iv);
            encryptedData.put(key, encryptedValue);
        }

        // Added after the loop, so the schema version travels unencrypted.
        encryptedData.put("_WSVERSION", BaseApplication.getInstance().getSchemaVersion());
        byte[] encodedKey = private_key.getEncoded();
        NullChecks.checkNotNullValue(encodedKey, "");
        // Only the wrapped forms of the AES key and IV are put into the report.
        encryptedData.put("AES_KEY", this.encryptKey(encodedKey));
        encryptedData.put("IV", this.encryptKey(private_iv));
        return encryptedData;
    }

    private final byte[] createIv() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return KeyGenerator.Companion.generateIv("AES/CBC/PKCS5Padding");
    }

    private final Key createAesKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyGenerator.Companion.generateKey();
    }

    private final String encryptValue(String value, Key private_key, byte[] private_iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // UTF-8 keeps non-ASCII report text intact before encryption.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        NullChecks.checkNotNullValue(bytes, "");
        byte[] raw_data = AccountRepository.encrypt(bytes, private_key, private_iv, "AES/CBC/PKCS5Padding");
        NullChecks.checkNotNullValue(raw_data, "");
        // The cipher bytes pass through AccountRepository.encode and then Base64Codec.encode,
        // giving a string fit for a form field.
        return Base64Codec.encode(AccountRepository.encode(raw_data));
    }

    private final String encryptKey(byte[] keyBytes) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // OAEP with SHA-1 and MGF1 limits how many bytes one RSA block can wrap, which the AES key
        // and IV fit within.
        byte[] wrapped = AccountRepository.wrapKey(keyBytes, (Key) AccountRepository.parsePublicKey(this.publicKey), "RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        return Base64Codec.encode(AccountRepository.encode(wrapped));
    }

}
