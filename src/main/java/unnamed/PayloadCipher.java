/*
 * Keys are derived once per name and cached in a concurrent map, so encrypt and decrypt under one
 * name share one key. Each encrypt draws a new IV, so the same payload encrypts differently every
 * time, and decrypt needs both parts and the same name.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The settings store's encoding of a payload under a key name (the package name): AES-CBC with a
 * key derived from that name. encrypt gives two parts, "a" the random IV and "b" the cipher text;
 * decrypt takes them back.
 */
public final class PayloadCipher {
   private static final Map<String, SecretKeySpec> keys = new ConcurrentHashMap<>();

   private PayloadCipher() {
   }

   public static void prepareKey(String name) throws Exception {
      // Two threads may both derive a missing key; the digest is deterministic, so both put the
      // same value.
      if (!keys.containsKey(name)) {
         byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
         // Takes the first 16 of the 32 digest bytes, which makes an AES-128 key.
         keys.put(name, new SecretKeySpec(digest, 0, 16, "AES"));
      }
   }

   public static HashMap encrypt(String name, String payload) throws Exception {
      prepareKey(name);
      byte[] iv = new byte[16];
      new SecureRandom().nextBytes(iv);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, keys.get(name), new IvParameterSpec(iv));
      HashMap<String, byte[]> parts = new HashMap<>();
      parts.put("a", iv);
      // PKCS5 padding rounds up to the next 16 bytes: a 5-byte payload gives 16 bytes, and a
      // 16-byte payload gives 32.
      parts.put("b", cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
      return parts;
   }

   public static String decrypt(String name, HashMap parts) throws Exception {
      prepareKey(name);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, keys.get(name), new IvParameterSpec((byte[]) parts.get("a")));
      return new String(cipher.doFinal((byte[]) parts.get("b")), StandardCharsets.UTF_8);
   }
}
