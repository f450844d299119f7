/*
 * Makes the pieces of an encrypted cashier request. generateKey creates a fresh AES-128 key,
 * encrypt seals a map as JSON with it, and encryptKey seals the same key with the gateway's RSA
 * public key. The caller makes the key first and passes the same Base64 string to both other
 * methods. Keys and results always move as single-line Base64 strings.
 */
package com.brivivan.qzf.hmpaytypesdk.spinkit.animation;

import android.util.Base64;

import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 收银台报文加密：报文 JSON 用一次性的 AES 密钥加密，AES 密钥再用网关的 RSA 公钥加密，都以 Base64 传输。
 * 网关公钥（X.509，Base64）取自配置 CASHIER_RSA_PUBLIC_KEY。失败时返回 null。
 */
public class DataCipher {

    public static String generateKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 128 bits gives a 16-byte key, which is 24 characters once Base64-encoded.
            generator.init(128);
            return Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String key, Map<String, Object> values) {
        try {
            // ECB takes no IV, so the key alone decrypts. PKCS5 padding rounds the length up to
            // the next multiple of 16: 20 bytes become 32, and 32 bytes become 48.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"));
            // JSONObject turns the map into JSON text. Nested maps and lists become nested JSON.
            byte[] data = cipher.doFinal(new JSONObject(values).toString().getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptKey(String key) {
        try {
            // If the setting was never stored, get returns null, decoding throws and encryptKey
            // returns null.
            byte[] publicKey = Base64.decode(SharedPreferencesUtils.get("CASHIER_RSA_PUBLIC_KEY"), Base64.NO_WRAP);
            PublicKey rsaKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
            // PKCS1 padding allows plaintext up to the key size minus 11 bytes, which the 16-byte
            // AES key fits. The output is as long as the modulus: 256 bytes for a 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
            return Base64.encodeToString(cipher.doFinal(Base64.decode(key, Base64.NO_WRAP)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
