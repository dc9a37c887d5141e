/*
 * Carries a numeric USB error code, which the message also shows.
 */
package com.digitalpersona.uareu.dpfpddusbhost;

public class DPFPDDUsbException extends Exception {
    public final int errorCode;

    public DPFPDDUsbException(int errorCode) {
        super("DPFPDD USB error " + errorCode);
        this.errorCode = errorCode;
    }
}
