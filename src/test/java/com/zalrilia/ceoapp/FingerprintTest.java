/*
 * Checks two fingerprint helpers under Robolectric. One test decodes the template formatter's
 * Base64 output and compares the XML inside it exactly. Before each of the other tests, two mocked
 * USB devices are registered with Robolectric's UsbManager: one with a reader interface and
 * permission, one bare and without permission. Those tests check the helper's text description of
 * each device, its permission check by device name, and opening and closing a device. Names that
 * the manager does not know are expected to raise DPFPDDUsbException.
 */
package com.zalrilia.ceoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.util.Base64;

import com.digitalpersona.uareu.dpfpddusbhost.DPFPDDUsbException;
import com.digitalpersona.uareu.dpfpddusbhost.DPFPDDUsbHandle;
import com.digitalpersona.uareu.dpfpddusbhost.DPFPDDUsbHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The fingerprint template formatter (FormatHelper) and the USB host helper (DPFPDDUsbHost on Robolectric's UsbManager, the reader's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    /**
     * READER is attached with an interface and permission, OTHER with neither; both serve as
     * device names.
     */
    private static final String READER = "/dev/bus/usb/001/002";
    private static final String OTHER = "/dev/bus/usb/001/003";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fmdBytesBecomeBase64Xml() {
        // Includes 0xFE and 0xFF, so the round trip covers byte values above 127.
        byte[] fmd = {0, 1, 2, (byte) 0xFE, (byte) 0xFF};
        // The result is Base64 of an XML text that holds the template again in Base64, so one
        // decode yields the XML.
        String xml = new String(Base64.decode(FormatHelper.FmdBytesToBase64Xml(fmd), Base64.DEFAULT));
        // Base64.DEFAULT ends its output with a line break, and the expected XML keeps that break
        // inside the Bytes element.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Fid><Bytes>" + Base64.encodeToString(fmd, Base64.DEFAULT)
                + "</Bytes><Format>1769473</Format><Version>1.0.0</Version></Fid>", xml);
    }

    private static UsbDevice device(String name, String serial, UsbInterface... interfaces) {
        // Configuration id 1, which the description is expected to show as configval:1, holding
        // the given interfaces.
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(interfaces);
        // A mock lets each getter the description reads return a chosen value; unstubbed getters
        // give Mockito's defaults, zero or null.
        UsbDevice device = mock(UsbDevice.class);
        when(device.getDeviceName()).thenReturn(name);
        when(device.getVendorId()).thenReturn(1466);
        when(device.getProductId()).thenReturn(10);
        // READER passes a null serial, which the description is expected to show as empty.
        when(device.getSerialNumber()).thenReturn(serial);
        when(device.getManufacturerName()).thenReturn("Acme");
        when(device.getProductName()).thenReturn("Reader");
        when(device.getConfiguration(0)).thenReturn(configuration);
        // Interfaces are reachable both through the device and through configuration 0; both come
        // from the same array.
        when(device.getInterfaceCount()).thenReturn(interfaces.length);
        for (int i = 0; i < interfaces.length; i++) {
            when(device.getInterface(i)).thenReturn(interfaces[i]);
        }
        return device;
    }

    @Before
    public void attachDevices() {
        // Interface id 0, alternate setting 0, class 255, subclass 0 and protocol 0, the values
        // the description expects.
        UsbInterface iface = new UsbInterface(0, 0, "reader", 255, 0, 0);
        // One endpoint with address 130, attributes 2, max packet size 64 and interval 0, matching
        // the expected endp fields.
        iface.setEndpoints(new Parcelable[]{new UsbEndpoint(130, 2, 64, 0)});
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The last argument sets permission: true for READER, false for OTHER.
        shadowOf(manager).addOrUpdateUsbDevice(device(READER, null, iface), true);
        shadowOf(manager).addOrUpdateUsbDevice(device(OTHER, "SN1"), false);
    }

    @Test
    public void enumDevicesDescribesEachDevice() throws Exception {
        String[] devices = DPFPDDUsbHost.DPFPDDUsbEnumDevices(context);
        // Sorting removes any dependence on enumeration order; READER's name ends in 002, so it
        // sorts before OTHER's.
        Arrays.sort(devices);
        assertEquals(2, devices.length);
        // Key:value pairs, each ending in a semicolon, with rev expected empty and each interface
        // followed by its endpoints.
        assertEquals("file:" + READER + ";vid:1466;pid:10;rev:;serial:;manufacturer:Acme;product:Reader;configval:1;"
                + "interface_cnt:1;interface:0;id:0;altsettings:0;class:255;subcl:0;proto:0;endp_cnt:1;"
                + "endp:0;addr:130;attrs:2;interval:0;maxpacksize:64;", devices[0]);
        // A device without interfaces is expected to end right after interface_cnt:0.
        assertEquals("file:" + OTHER + ";vid:1466;pid:10;rev:;serial:SN1;manufacturer:Acme;product:Reader;configval:1;"
                + "interface_cnt:0;", devices[1]);
    }

    @Test
    public void permissionsAreCheckedByName() throws Exception {
        assertTrue(DPFPDDUsbHost.DPFPDDUsbCheckAndRequestPermissions(context, null, READER));
        // OTHER is known but not permitted, so the answer is false rather than an exception.
        assertFalse(DPFPDDUsbHost.DPFPDDUsbCheckAndRequestPermissions(context, null, OTHER));
        // An unknown name throws, and the test pins the exact error code.
        DPFPDDUsbException e = assertThrows(DPFPDDUsbException.class,
                () -> DPFPDDUsbHost.DPFPDDUsbCheckAndRequestPermissions(context, null, "/dev/bus/usb/009/009"));
        assertEquals(96075807, e.errorCode);
    }

    @Test
    public void openGetFdAndCloseTwice() throws Exception {
        DPFPDDUsbHandle handle = DPFPDDUsbHost.DPFPDDUsbOpenDevice(context, READER);
        // Robolectric's connection is expected to report file descriptor 0.
        assertEquals(0, DPFPDDUsbHost.DPFPDDUsbGetFD(handle));
        DPFPDDUsbHost.DPFPDDUsbCloseDevice(handle);
        // A second close must not throw, and it leaves the handle's connection null.
        DPFPDDUsbHost.DPFPDDUsbCloseDevice(handle);
        assertNull(handle.hConn);

        // Opening without permission, or by an unknown name, throws instead of returning a handle.
        assertThrows(DPFPDDUsbException.class, () -> DPFPDDUsbHost.DPFPDDUsbOpenDevice(context, OTHER));
        assertThrows(DPFPDDUsbException.class, () -> DPFPDDUsbHost.DPFPDDUsbOpenDevice(context, "/dev/bus/usb/009/009"));
    }
}
