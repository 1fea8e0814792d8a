/*
 * Wraps AES-CBC with PKCS5 padding, and RSA, behind static string helpers, with Base64 carrying
 * ciphertext as text. The AES pair takes the key and IV as strings and uses their UTF-8 bytes
 * directly, so both sides must pass identical values. The RSA pair takes no key arguments. Each
 * RSA call runs key(), which reads a JKS keystore from the classpath and returns the one key pair
 * stored under a fixed alias. encryptRSA uses the public half and decryptRSA the private half.
 */
package com.zr.study.encrypt;

import cn.hutool.core.text.CharSequenceUtil;

import com.zr.study.entity.BaseException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import org.apache.commons.codec.binary.Base64;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;

/**
 * @Description AES对称加密工具类
 */
public class AesUtils {

    /**
     * Transformation shared by both AES methods; because of CBC, the IV given to init must be
     * exactly 16 bytes, the AES block size.
     */
    private static final String MODE_METHOD = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM_NAME = "AES";

    /**
     * 采用AES算法对字符串数据加密并按照Base64进行编码
     *
     * @param data 字符串数据
     * @param key  密钥
     * @param iv   向量IV
     * @return encrypted data in base64
     */
    public static String encryptAES(String data, String key, String iv) {
        // Null and empty input come back as given, with no ciphertext and no exception.
        if (CharSequenceUtil.isEmpty(data)) {
            return data;
        }
        try {
            // The key's UTF-8 bytes must number 16, 24 or 32 (AES-128/192/256); any other length
            // makes init throw, and the catch turns that into BaseException. A 32-character hex
            // string, for example, gives 32 bytes and so AES-256.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM_NAME);
            Cipher cipher = Cipher.getInstance(MODE_METHOD);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The plaintext becomes bytes with the platform default charset, and decryptAES
            // rebuilds the String the same way.
            byte[] encrypted = cipher.doFinal(data.getBytes());
            return encode(encrypted);
        } catch (Exception e) {
            // Every failure, from a bad key length to a cipher error, surfaces as this one
            // exception type.
            throw new BaseException("非法参数异常");
        }
    }

    /**
     * 采用AES算法对采用Base64编码的加密字符串数据解密
     *
     * @param data 加密的字符串数据
     * @param key  密钥
     * @param iv   向量IV
     * @return decrypted data
     */
    public static String decryptAES(String data, String key, String iv) {
        if (CharSequenceUtil.isEmpty(data)) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance(MODE_METHOD);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM_NAME);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The input is Base64-decoded first, so it must be encryptAES output made with the
            // same key and IV; a mismatch usually fails the padding check in doFinal.
            byte[] original = cipher.doFinal(decode(data));
            String originalString = new String(original);
            // Leading and trailing whitespace and control characters are stripped, so a value that
            // ends in spaces does not round-trip exactly.
            return originalString.trim();
        } catch (Exception e) {
            throw new BaseException("非法参数异常");
        }
    }

    /**
     * Base64编码
     *
     * @param byteArray 字节数组
     * @return the string
     */
    public static String encode(byte[] byteArray) {
        // decode reverses this, so encode and decode form the text form of every ciphertext here.
        return Base64.encodeBase64String(byteArray);
    }

    /**
     * Base64解码
     *
     * @param base64EncodedString Base64编码后的字符串
     * @return the byte [ ]
     */
    public static byte[] decode(String base64EncodedString) {
        return Base64.decodeBase64(base64EncodedString);
    }

    @SneakyThrows
    public static String encryptRSA(String data) {
        // key() puts exactly one entry in the map, so the first key of the key set is the
        // keystore's X.509-encoded public key.
        Map<byte[], byte[]> map = key();
        byte[] aPublic = new ArrayList<>(map.keySet()).get(0);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(aPublic);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // RSA encrypts a single block, so input longer than the key size allows makes doFinal
        // throw; @SneakyThrows rethrows that exception unchecked.
        byte[] doFinal = cipher.doFinal(data.getBytes());
        return encode(doFinal);
    }

    @SneakyThrows
    public static String decryptRSA(String data) {
        Map<byte[], byte[]> map = key();
        byte[] aPublic = new ArrayList<>(map.keySet()).get(0);
        // byte[] map keys compare by identity, so this lookup works only because it passes the
        // same array instance taken from keySet.
        byte[] aPrivate = map.get(aPublic);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(aPrivate);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] doFinal = cipher.doFinal(decode(data));
        return new String(doFinal);
    }

    /**
     * 从密钥库读取公私钥对
     *
     * @return 公钥编码到私钥编码的映射
     */
    @SneakyThrows
    private static Map<byte[], byte[]> key() {
        // Each call reopens and parses the keystore; nothing is cached between calls.
        Map<byte[], byte[]> map = new HashMap<>(16);
        //使用DefaultResourceLoader加载resource
        ResourceLoader resourceLoader = new DefaultResourceLoader();
        //以流读取，打成jar包后资源不在文件系统中也可读
        InputStream fis = resourceLoader.getResource("keystore.jks").getInputStream();
        char[] keyPassword = "<keystore-password>".toCharArray();
        String alias = "key";
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(fis, keyPassword);
        fis.close();
        // The public key comes from the alias's certificate, while the private key needs the full
        // entry, hence the cast to PrivateKeyEntry; the same password unlocks the store and the
        // entry.
        Certificate certificate = keyStore.getCertificate(alias);
        PublicKey publicKey = certificate.getPublicKey();
        KeyStore.PasswordProtection keyPassProtection = new KeyStore.PasswordProtection(keyPassword);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, keyPassProtection);
        PrivateKey privateKey = privateKeyEntry.getPrivateKey();
        // Both keys are stored in encoded form, X.509 for the public key and PKCS#8 for the
        // private key, which matches the key specs the RSA methods rebuild them from.
        map.put(publicKey.getEncoded(), privateKey.getEncoded());
        return map;
    }
}
