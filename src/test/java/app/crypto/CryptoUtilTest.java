/*
 * Checks three CryptoUtil helpers: a PIN block built for a PIN and an account decodes back to the
 * same PIN, the CBC-MAC zero-pads short input to a whole block, and the path helpers' results when
 * no base path is set.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptoUtilTest {

    @Test
    public void pinBlockRoundTripsUnderSingleAndTripleDes() {
        // One key of 16 hex digits (8 bytes) and one of 32 (16 bytes), so both key sizes go
        // through the round trip.
        for (String key : new String[]{"133457799BBCDFF1", "0123456789ABCDEFFEDCBA9876543210"}) {
            String block = CryptoUtil.buildPinBlock("123456", "400012345678", key);
            // Sixteen hex digits, that is one 8-byte block.
            assertEquals(16, block.length());
            assertEquals("123456", CryptoUtil.decodePinBlock(block, "400012345678", key));
        }
    }

    @Test
    public void cbcMacPadsWithZerosAndChainsThroughDes() {
        // One block: the MAC is the block under DES (the classic test vector).
        byte[] mac = CryptoUtil.computeCbcMac(CryptoUtil.hexToBytes("0123456789ABCDEF"), "133457799BBCDFF1");
        assertEquals("85E813540F0AB405", CryptoUtil.toHexString(mac));
        // Three bytes are padded with zeros to one block.
        assertEquals(CryptoUtil.toHexString(CryptoUtil.computeCbcMac(CryptoUtil.hexToBytes("0102030000000000"), "133457799BBCDFF1")),
                CryptoUtil.toHexString(CryptoUtil.computeCbcMac(CryptoUtil.hexToBytes("010203"), "133457799BBCDFF1")));
    }

    @Test
    public void pathsHaveNoBaseWhenNoneIsSet() {
        assertEquals("app/crypto/", CryptoUtil.getPackagePath(CryptoUtil.class));
        assertEquals("keys.bin", CryptoUtil.getPathWithBase("keys.bin"));
    }
}
