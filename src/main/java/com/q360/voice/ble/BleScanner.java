/*
 * Keeps one process-wide scanner that starts at most one BLE scan at a time through BleClient,
 * tracked by a flag guarded by mLock. It also offers helpers that ask for location or Bluetooth to
 * be switched on before scanning.
 */
package com.q360.voice.ble;

import android.app.Activity;

import com.q360.fastconnect.device.RadioEnabler;
import com.q360.fastconnect.scanner.BleScanCallback;
import com.q360.voice.base.common.utils.AppInfo;
import com.q360.voice.base.common.utils.SdkVersion;
import com.q360.voice.ble.utils.BleLog;

public class BleScanner {
	private Object mLock = new Object();
	private boolean scanning = false;

	private BleScanner() {}

	/**
	 * The JVM initializes this holder class once, on the first getInstance call, so only one
	 * instance is ever created.
	 */
	private static class InstanceHolder {
		private static final BleScanner instance = new BleScanner();
	}
	
	public static BleScanner getInstance(){
		return InstanceHolder.instance;
	}
	
	public boolean isScanning(){
		synchronized (mLock) {
			return scanning;
		}
	}
	
	public void startScan(BleScanCallback callback){
		try{
			synchronized(mLock){
				if(scanning){
					BleLog.e("Ble正在扫描设备中--------------");
					return;
				}
				BleLog.e("Ble开始扫描设备--------------");
				// The flag is set before scan is called and reset if scan throws, so a failed
				// start does not leave it stuck; the exception is then caught and only printed.
				scanning = true;
				try{
					BleClient.getInstance().scan(callback);
				}catch(Exception e){
					scanning = false;
					throw e;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void stopScan(BleScanCallback callback){
		BleLog.e("Ble停止扫描设备--------------");
		try{
			synchronized(mLock){
				// Cancel is forwarded only while a scan is recorded, so an extra stopScan does
				// nothing beyond the log line.
				if(scanning){
					scanning = false;
					BleClient.getInstance().cancelScan(callback);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void checkLocationEnabled(Activity activity, final BoolCallback callback) {
		// When isAtLeastMarshmallow is false, or location is already on, the callback gets true
		// without any prompt; the same rule applies to Bluetooth below.
		if (!AppInfo.isLocationEnabled(activity) && SdkVersion.isAtLeastMarshmallow()) {
			RadioEnabler.enableGps(activity,callback);
		} else {
			if (callback != null)
				callback.onResult(true);
		}
    }

	public void checkBleEnabled(Activity activity,final BoolCallback callback) {
		if (!BleClient.getInstance().isBluetoothEnabled() && SdkVersion.isAtLeastMarshmallow()) {
			RadioEnabler.enableBluetooth(activity,callback);
		} else {
			if (callback != null)
				callback.onResult(true);
		}
	}

	public interface BoolCallback {
		void onResult(boolean enabled);
	}
	
}
