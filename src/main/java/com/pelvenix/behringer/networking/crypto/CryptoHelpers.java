package com.pelvenix.behringer.networking.crypto;

import org.bouncycastle.crypto.digests.SHA256Digest;

public class CryptoHelpers {

    /**
     * Returns the 32 byte SHA256 hash of the supplied value
     * @param bytes byte[] value
     * @return 32 byte SHA256 hash of value
     */
    public static byte[] hashOfBytes(byte[] bytes) {

        SHA256Digest digest = new SHA256Digest();
        // bytes.length throws NullPointerException on null input; an empty array still yields a
        // full 32-byte hash.
        digest.update(bytes, 0, bytes.length);

        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return hash;
    }
}
