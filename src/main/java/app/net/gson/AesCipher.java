/*
 * AES helpers for HTTP payloads, keyed by the string stored under HttpSecretKey in remote config.
 * encrypt produces Base64 text from AES ciphertext, and decrypt turns such text back into a UTF-8
 * string.
 */
package app.net.gson;

import android.util.Base64;

import app.remoteconfig.RemoteConfig;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

  public static String decrypt(String content) {
    try {
      String secretKey = RemoteConfig.getString("Application", "HttpSecretKey");
      // The key string's bytes are used as the raw AES key, so they must come to 16, 24 or 32
      // bytes or cipher.init throws.
      SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
      Cipher cipher = Cipher.getInstance("AES");
      byte[] cipherText = Base64.decode(content.getBytes(), Base64.DEFAULT);
      cipher.init(Cipher.DECRYPT_MODE, skeySpec);

      byte[] decryptedBytes = cipher.doFinal(cipherText);
      return new String(decryptedBytes, Charset.forName("UTF-8"));
    } catch (Exception e) {
      return null;
    }
  }

  public static String encrypt(String content) {
    try {
      String secretKey = RemoteConfig.getString("Application", "HttpSecretKey");
      SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
      Cipher cipher = Cipher.getInstance("AES");

      cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
      byte[] encryptedBytes = cipher.doFinal(content.getBytes());
      return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    } catch (Exception e) {
      return null;
    }
  }
}
