/*
 * Bridges a native fingerprint-reader layer to the Android USB host API: it lists attached USB
 * devices as semicolon-separated descriptor strings, checks or requests permission for one device,
 * opens a connection to it in a DPFPDDUsbHandle, exposes that connection's file descriptor and
 * closes it. Devices are looked up by the name UsbManager reports. The expected order is
 * enumerate, obtain permission, open, get the descriptor, then close. Lookup failures throw
 * DPFPDDUsbException with one shared code, and tracing is switched on once per process by a system
 * property.
 */
package com.digitalpersona.uareu.dpfpddusbhost;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DPFPDDUsbHost extends Application {
	
    static public native int DPFPDDUsbInit(Object ctx);
	
	/**
	 * Evaluated once at class load, so changing the property later has no effect on tracing.
	 */
	private static final boolean doLogs = IsLogEnabled(); 

	/**
	 * A missing property makes parseInt receive null and throw, as does a non-numeric value; both
	 * are caught and leave tracing off. Only a parsed integer other than zero, such as "1", turns
	 * it on.
	 */
	private static boolean IsLogEnabled() {
		boolean rv = false;
		try {
			int logval = Integer.parseInt(System.getProperty("DPTRACE_ON"));
			rv = (logval != 0);
		}
		catch(Exception e) {
		}
		return rv;
	}
	
	private static void DTRACE(String msg) {
		if (doLogs == true) {
			Log.w("USBHost", msg);
		}
	}

    /**
     * Returns true only if permission is already held; otherwise it asks the system and returns
     * false at once, so the caller must wait for the pending intent and call again. Matching uses
     * a suffix test, so a name with extra leading text still finds the device, unlike the exact
     * match in DPFPDDUsbOpenDevice.
     */
    public static boolean DPFPDDUsbCheckAndRequestPermissions(Object ctx, Object pendingIntent, String name) throws DPFPDDUsbException {
    	DTRACE("==> DPFPDDUsbCheckAndRequestPermissions("+name+")");
    	UsbManager manager = (UsbManager) ((Context)ctx).getSystemService(Context.USB_SERVICE);
    	HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
    	Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
    	while(deviceIterator.hasNext()){
    	    UsbDevice device = deviceIterator.next();
    	    if (name.endsWith(device.getDeviceName())) {
    	    	if (manager.hasPermission(device)) {
    	        	DTRACE("<== DPFPDDUsbCheckAndRequestPermissions --> true");
    	    		return true;
    	    	}
    			manager.requestPermission(device, (PendingIntent)pendingIntent);
	        	DTRACE("<== DPFPDDUsbCheckAndRequestPermissions --> false");
    			return false;
    	    }
    	}
    	DTRACE("DPFPDDUsbCheckAndRequestPermissions: Device "+name+" not found");
    	throw new DPFPDDUsbException(96075807);
    }
    
    /**
     * Each entry is a flat key:value; record, with per-interface and per-endpoint groups appended
     * in index order, so a reader must parse keys sequentially rather than by position.
     */
    public static String[] DPFPDDUsbEnumDevices(Context ctx) throws DPFPDDUsbException {
    	DTRACE("==> DPFPDDUsbEnumDevices("+ctx.getPackageName()+")");
    	UsbManager manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
       	HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
    	Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
    	List<String> list = new ArrayList<String>();
    	while(deviceIterator.hasNext()){
    	    UsbDevice device = deviceIterator.next();
    	    StringBuilder sb = new StringBuilder();
    	    sb.append("file:"+device.getDeviceName()+";");
    	    sb.append("vid:"+device.getVendorId()+";");
    	    sb.append("pid:"+device.getProductId()+";");
    	    // The revision field is always left empty.
    	    sb.append("rev:"+";");
    	    sb.append("serial:");
    	    // A null serial yields an empty field, whereas a null manufacturer or product name is
    	    // concatenated as the text "null".
    	    String serial = device.getSerialNumber();
    	    if (serial != null) {
        	    sb.append(serial);
    	    }
    	    sb.append(";");
    	    sb.append("manufacturer:"+device.getManufacturerName()+";");
    	    sb.append("product:"+device.getProductName()+";");
    	    // Only the first configuration is reported, so the device must expose at least one.
    	    UsbConfiguration configuration = device.getConfiguration(0);
    	    sb.append("configval:"+configuration.getId()+";");
    	    sb.append("interface_cnt:"+device.getInterfaceCount()+";");
    	    for (int i = 0; i < device.getInterfaceCount(); i++) {
    	    	UsbInterface iface = device.getInterface(i);
    	    	// Null interfaces or endpoints are skipped, yet interface_cnt and endp_cnt still
    	    	// count them, so the number of groups can be smaller than the count.
    	    	if (iface != null) {
        	    	sb.append("interface:"+i+";");
        	    	sb.append("id:"+iface.getId()+";");
        	    	sb.append("altsettings:"+iface.getAlternateSetting()+";");
        	    	sb.append("class:"+iface.getInterfaceClass()+";");
        	    	sb.append("subcl:"+iface.getInterfaceSubclass()+";");
        	    	sb.append("proto:"+iface.getInterfaceProtocol()+";");
        	    	sb.append("endp_cnt:"+iface.getEndpointCount()+";");
        	    	for (int j = 0; j < iface.getEndpointCount(); j++) {
        	    		UsbEndpoint endpoint = iface.getEndpoint(j);
        	    		if (endpoint != null) {
            	    		sb.append("endp:"+j+";");
            	    		sb.append("addr:"+endpoint.getAddress()+";");
            	    		sb.append("attrs:"+endpoint.getAttributes()+";");
            	    		sb.append("interval:"+endpoint.getInterval()+";");
            	    		sb.append("maxpacksize:"+endpoint.getMaxPacketSize()+";");
        	    		}
        	    	}
    	    	}
    	    }
    	    DTRACE("Device found: "+sb.toString());
    	    list.add(sb.toString());
    	}
    	String[] rv = list.toArray(new String[list.size()]);
    	DTRACE("<== DPFPDDUsbEnumDevices()");
    	return rv;
    }
    
    
    /**
     * Requires permission already granted, typically via DPFPDDUsbCheckAndRequestPermissions; an
     * unknown name, missing permission or failed open all throw the same code.
     */
    public static DPFPDDUsbHandle DPFPDDUsbOpenDevice(Context ctx, String name) throws DPFPDDUsbException {
    	DTRACE("==> DPFPDDUsbOpenDevice("+name+")");
    	DPFPDDUsbHandle hDev = new DPFPDDUsbHandle();
    	UsbManager manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
       	HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
    	Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
    	boolean found = false;
    	UsbDevice foundDevice = null;
    	while(deviceIterator.hasNext()){
    	    UsbDevice device = deviceIterator.next();
    	    if (name.equals(device.getDeviceName())) {
    	    	found = true;
    	    	foundDevice = device;
    	    	DTRACE("Device found");
    	    	if (manager.hasPermission(device) == false) {
    	    		DTRACE("DPFPDDUsbOpenDevice: Device "+name+" - no access right");
    	    		throw new DPFPDDUsbException(96075807);
    	    	}
    	    	break;
    	    }
    	}
    	if (found == false) {
    		DTRACE("DPFPDDUsbOpenDevice: Device "+name+" - no device");
    		throw new DPFPDDUsbException(96075807);
    	}
		DTRACE("openDevice()");
		// The caller owns this connection and must release it with DPFPDDUsbCloseDevice.
		hDev.hConn = manager.openDevice(foundDevice);
		if (hDev.hConn == null) {
			DTRACE("openDevice() --> null");
    		throw new DPFPDDUsbException(96075807);
		}
    	DTRACE("<== DPFPDDUsbOpenDevice() --> <handle>");
    	return hDev;
    }
    
    public static void DPFPDDUsbCloseDevice(DPFPDDUsbHandle hDev) {
    	if (hDev.hConn != null) {
    		hDev.hConn.close();
    		// Clearing the field makes a second close a no-op.
    		hDev.hConn = null;
    	}
    }
    
    /**
     * Valid only between open and close; after close hConn is null and this throws
     * NullPointerException.
     */
    public static int DPFPDDUsbGetFD(DPFPDDUsbHandle hDev) {
    	return hDev.hConn.getFileDescriptor();
    }
    
}
