/*
 * Keeps one process-wide list of scanned devices and merges AP and BLE sightings with the same
 * productScanName into a single entry. Every public method that touches the list holds the object
 * lock, and getScanDeviceList hands out copies. The list is therefore changed only by
 * addScanDeviceInfo and clearScanDeviceList.
 */
package com.q360.fastconnect.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan device list info management, Management of device list information
 */
public class ScanDeviceCollection {
	/**
	 * The reference is volatile, but access to the elements is guarded by the object lock rather
	 * than by the volatile.
	 */
	private volatile List<ScanDeviceInfo> mScanDeviceList;
	private ScanDeviceCollection(){
		mScanDeviceList = new ArrayList<ScanDeviceInfo>();
	}
	/**
	 * The holder class is initialized on the first call, and the JVM makes that initialization
	 * thread-safe, so exactly one instance exists.
	 */
	public static ScanDeviceCollection getInstance(){
		return ScanDeviceListInfo.mScanDeviceCollection;
	}
	
	/**
	 * Returns a snapshot copy; later adds or clears do not change it.
	 */
	public List<ScanDeviceInfo> getScanDeviceList(){
		synchronized (object) {
			return new ArrayList<ScanDeviceInfo>(mScanDeviceList);
		}
	}
	
	// scan types: 0 = AP, 1 = BLE, 2 = BLE and AP
	public void addScanDeviceInfo(ScanDeviceInfo info){
		synchronized (object) {
			String proName = info.productScanName;
			int type = info.scanType;
			// Names are compared with equals, so a null productScanName throws
			// NullPointerException once the list has any entry. getScanDeviceInfoIndex takes the
			// same lock again, which Java monitors allow.
			int i = getScanDeviceInfoIndex(proName);
			if(i==NO_INDEX){
				mScanDeviceList.add(info);
			}else{
				int oType = mScanDeviceList.get(i).scanType;
				// Nothing is merged if the existing entry already has this scan type or both
				// types.
				if(oType == type || oType==2){
					return ;
				}
				// Type 0 supplies AP info and any other type supplies a BLE device. For example,
				// an existing BLE entry (1) that receives an AP sighting (0) gets the AP info
				// copied in and becomes 2.
				if(type == 0)
					mScanDeviceList.get(i).setScanApInfo(info.mScanApInfo);
				else
					mScanDeviceList.get(i).setBleDevice(info.bleDevice);
				
				mScanDeviceList.get(i).scanType = 2;
			}
		}
	}
	
	private boolean isHasScanDeviceInfo(String name){
		for (ScanDeviceInfo info : mScanDeviceList) {
			if (name.equals(info.productScanName)) {
				return true;
			}
		}
		return false;
	}
	private static final int NO_INDEX = -1;
	Object object = new Object();
	/**
	 * Linear search that returns the first match; because additions merge by name, there is at
	 * most one entry per name.
	 */
	private int getScanDeviceInfoIndex(String name){
		synchronized (object) {
			for (int i=0;i<mScanDeviceList.size();i++) {
				if (name.equals(mScanDeviceList.get(i).productScanName)) {
					return i;
				}
			}
			return NO_INDEX;
		}
	}
	
	public void clearScanDeviceList(){
		synchronized (object) {
			mScanDeviceList.clear();
		}
	}
	
	/**
	 * True only for an entry with this name whose type is 0 or 2.
	 */
	public boolean isHasAPScanDevice(String proName) {
        synchronized (object) {

            for (int i=0;i<mScanDeviceList.size();i++) {
                ScanDeviceInfo info = mScanDeviceList.get(i);

                if(proName.equals(info.productScanName)){
                    if(info.scanType == 0 || info.scanType == 2){
                        return true;
                    }
                }

            }
            return false;
        }
	}

    /**
     * scanType >= 1 matches both BLE-only (1) and combined (2) entries.
     */
    public boolean isHasBleScanDevice(String proName) {
        synchronized (object) {

            for (int i=0;i<mScanDeviceList.size();i++) {
                ScanDeviceInfo info = mScanDeviceList.get(i);

                if(proName.equals(info.productScanName)) {
                    if (info.scanType >= 1) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
	private static class ScanDeviceListInfo{
		private static final ScanDeviceCollection mScanDeviceCollection = new ScanDeviceCollection();
	}
}
