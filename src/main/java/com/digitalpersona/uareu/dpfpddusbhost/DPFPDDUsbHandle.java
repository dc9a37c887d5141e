/*
 * Wraps an Android USB device connection in a public, mutable field.
 */
package com.digitalpersona.uareu.dpfpddusbhost;

import android.hardware.usb.UsbDeviceConnection;

public class DPFPDDUsbHandle {
    public UsbDeviceConnection hConn;
}
