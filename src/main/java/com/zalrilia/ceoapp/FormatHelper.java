/*
 * Wraps raw bytes as Base64 text inside a small XML envelope, then Base64-encodes that whole XML
 * string, so the result is encoded twice.
 */
package com.zalrilia.ceoapp;

import android.util.Base64;

public class FormatHelper {
    public static String FmdBytesToBase64Xml(byte[] FmdBytes){
        String FmdB64 = "";
        String b64Xml = "";
        byte[] base64EncodedBytes = Base64.encode(FmdBytes, Base64.DEFAULT);
        // Base64 output bytes are all ASCII, so casting each byte to a char rebuilds the encoded
        // text.
        for (byte aByte : base64EncodedBytes) {
            FmdB64 += (char) aByte;
        }

        String xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Fid><Bytes>" + FmdB64 + "</Bytes><Format>1769473</Format><Version>1.0.0</Version></Fid>";

        base64EncodedBytes = Base64.encode(xmlData.getBytes(), Base64.DEFAULT);
        for (byte aByte : base64EncodedBytes) {
            b64Xml += (char) aByte;
        }
        return b64Xml;
    }
}
