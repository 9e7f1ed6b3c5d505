/*
 * Sets up an ECDH key agreement with a remote peer. generateKeyPair makes a local key pair on a
 * named curve, encodePublicKey turns its public key into text for the peer, and deriveKey rebuilds
 * the peer's key from its raw coordinates, runs ECDH and turns the shared secret into a
 * 16-character string. deriveKey expects a pair from generateKeyPair, since it casts the public
 * key to ECPublicKey and reuses its curve parameters.
 */
package com.q360.fastconnect.api.crypto;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class AesDecryptor {
    private static byte[] computeSharedSecret(PrivateKey privateKey, PublicKey publicKey) throws NoSuchAlgorithmException, InvalidKeyException {
        KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH", new BouncyCastleProvider());
        keyAgreement.init(privateKey);
        // The single remote key is passed as the last phase (true), so generateSecret returns the
        // raw shared value directly.
        keyAgreement.doPhase(publicKey, true);
        return keyAgreement.generateSecret();
    }

    /**
     * Derives a 16 character key from the local key pair and the remote public key (Base64 of raw X|Y).
     */
    public static String deriveKey(KeyPair keyPair, String remoteKey) {
        // Any failure inside the try is printed and becomes a null return. This covers a null
        // keyPair, and a null or non-Base64 remoteKey: decode returns null, so copyOfRange then
        // throws.
        String sharedKey = null;
        try {
            byte[] remoteKeyBytes = Base64Codec.decode(remoteKey);
            ECPublicKey remotePublicKey = decodePublicKey(((ECPublicKey) keyPair.getPublic()).getParams(), remoteKeyBytes);
            sharedKey = Base64Codec.encode(computeSharedSecret(keyPair.getPrivate(), remotePublicKey));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Base64 of a 16-byte secret is 24 characters, so the first 16 of them become the key
        // text.
        return sharedKey.substring(0, 16);
    }

    private static ECPublicKey decodePublicKey(ECParameterSpec params, byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Each coordinate gets the order's bit length / 8 bytes, rounded down. A 128-bit order
        // gives 16, so X is bytes 0..15 and Y is bytes 16..31, both read as unsigned.
        int coordinateLength = params.getOrder().bitLength() / 8;
        int xEnd = 0 + coordinateLength;
        return (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(new BigInteger(1, Arrays.copyOfRange(keyBytes, 0, xEnd)), new BigInteger(1, Arrays.copyOfRange(keyBytes, xEnd, coordinateLength + xEnd))), params));
    }

    public static KeyPair generateKeyPair() {
        KeyPair keyPair;
        try {
            ECGenParameterSpec genParameterSpec = new ECGenParameterSpec("secp128r1");
            // Returns null on any failure, so callers must check the result.
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ECDH", new BouncyCastleProvider());
            keyPairGenerator.initialize(genParameterSpec);
            keyPair = keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
            keyPair = null;
        }
        return keyPair;
    }

    public static String encodePublicKey(PublicKey publicKey) {
        // Flag 0 is Android's default mode, which appends a line terminator. The first 32
        // characters of the text are dropped.
        byte[] encoded = Base64.encode(publicKey.getEncoded(), 0);
        return new String(encoded).substring(32);
    }
}
