/*
 * Provisions a device over its own Wi-Fi hotspot. onDeviceScanned stores the scanned device and
 * creates the step runner, handler and connection manager, so it must run before every other step.
 * bindActivity joins the device hotspot, either automatically or through a guide screen, and then
 * a socket is opened. stopScan, sendPublicKey and startApConnect each queue a retried request
 * (202, 203, 204) on the shared stepRunner, and the replies to the first two start the next step.
 * Progress and failures reach observers as ModelMsg values on the inherited LiveData, where id -1
 * carries an error code; removeObservers tears everything down through destroy.
 */
package com.q360.fastconnect.model.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.O000000o.O000000o.O000000o.O00000Oo.O000000o.O000000o_2;
import com.alvalix.sdk.core.GuideNavigator;
import com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000Oo;
import com.O000000o.O000000o.O00000o0.O00000Oo.O000000o.O00000o;
import com.O000000o.O000000o.O00000o0.O00000o0.O000000o;
import com.google.gson.reflect.TypeToken;
import com.q360.fastconnect.ap.aplibs.ApWifiManager;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.crypto.AesDecryptor;
import com.q360.fastconnect.api.bean.ApResult;
import com.q360.fastconnect.api.bean.FCResData;
import com.q360.fastconnect.api.bean.FCResNetInfo;
import com.q360.fastconnect.api.bean.FCResPublicKeyInfo;
import com.q360.fastconnect.api.bean.FCSendData;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.bean.ScanApInfo;
import com.q360.fastconnect.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.logic.wifi.DeviceMatcher;
import com.q360.fastconnect.api.scan.ApResultCallback;
import com.q360.fastconnect.api.scan.RetryTask;
import com.q360.fastconnect.api.scan.ScanMessage;
import com.q360.fastconnect.api.scan.ScanRegistry;
import com.q360.fastconnect.api.scan.PeriodicTaskHandler;
import com.q360.fastconnect.api.socket.SocketClient;
import com.q360.voice.base.event.PriorityListener;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.common.utils.SdkVersion;
import com.q360.voice.base.retrofit.support.GsonHolder;

import java.lang.reflect.Type;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * 使用局域网socket通信的配网任务
 */
public class ApConnectModelImpl extends DeviceConnectModel implements ApScanView {
	/**
	 * Counts consecutive socket connection failures; any received message or disconnect resets it
	 * to 0, and SocketEventListener.onError compares it against 15.
	 */
	private int socketRetryCount;//socket重试链接次数
	private ApConnectionManager socketClient;
	private ScanApInfo mScanApInfo;
	/**
	 * Runs RetryTask steps with a 5000 ms setting; an incoming packet cancels its pending tasks,
	 * so a reply ends the retries of the current step.
	 */
	private PeriodicTaskHandler stepRunner;
	private String apDeviceName;
	/**
	 * Derived in startApConnect from the device's public key and the inherited keyPair; keeps its
	 * earlier value if a later response does not parse.
	 */
	private String pubKeyCode;

	/**
	 * Pending hotspot reconnect runnable; setting it to null also stops a running chain, because
	 * RetryConnectTask only reposts itself while this field is set.
	 */
	private RetryConnectTask retryTask;
	private Handler handler;
	private ScanDeviceInfo scanDeviceInfo;

	@Override
	public void observe(LifecycleOwner owner, Observer observer) {
		getLiveData().observe(owner, observer);
	}

	/**
	 * Removing observers also ends the whole session through destroy, so the model cannot be
	 * reused afterwards.
	 */
	@Override
	public void removeObservers(LifecycleOwner owner) {
		getLiveData().removeObservers(owner);
		destroy();
	}

	public ApConnectionManager getSocketClient() {
		return socketClient;
	}

	@Override
	public void onDeviceScanned(ScanDeviceInfo scanDeviceInfo) {
		// 存储扫描到的设备信息，用于后续配网操作
		this.scanDeviceInfo = scanDeviceInfo;
		this.mScanApInfo = scanDeviceInfo.getScanApInfo();
		this.apDeviceName = this.scanDeviceInfo.getProductScanName();
		(stepRunner = new PeriodicTaskHandler()).setTime(5000L);
		// The no-argument Handler binds to the calling thread's Looper, so onDeviceScanned must
		// run on a thread that has one.
		handler = new Handler();
		socketClient = new ApConnectionManager();
		// Listens on channel 6 of the bootstrap registry; destroy unregisters this same listener
		// instance.
		FastConnectBootstrap.callbackRegistry.register(6, wifiObserver);
	}

	/**
	 * On Android 10 and later, when Build.MODEL contains the checked text, the user is sent to a
	 * guide screen. Otherwise the hotspot switch is automatic, and only below Android 10 is step 1
	 * posted first. Both paths report 2100 through networkCallback.
	 */
	@Override
	public void bindActivity(Activity activity) {
		LogPrinter.i("APConnectTag", "apStep2_ChangeHotspot--------start");
		final ApResultCallback networkCallback = new ApResultCallback() {
			@Override
			public void onApResult(ApResult result) {
				sendStepMessage(2100);
			}
		};

		if (SdkVersion.isAtLeastQ() && Build.MODEL.contains("ONEPLUS")) {
			switchToHotspotUi(activity, networkCallback);
		} else {
			if (!SdkVersion.isAtLeastQ()) {
				sendStepMessage(1);
			}
			autoSwitchHotspot(networkCallback);
		}
	}

	/**
	 * No reconnect timer is scheduled on this path. The socket opens only when the manager's
	 * AP-connect callback fires or when the phone is already on the hotspot.
	 */
	private void switchToHotspotUi(Activity activity, final ApResultCallback networkCallback) {
		if (scanDeviceInfo == null) return;
		socketClient.setSocketListener(new SocketEventListener());
		//WIFI连接成功的回调，延迟一下再进行socket连接
		socketClient.setApConnectCallback(new ApResultCallback() {
			@Override
			public void onApResult(ApResult data) {
				LogPrinter.i("APConnectTag", "500ms后开始建立socket连接");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						connectSocket();
					}
				}, 500L);
			}
		});
		socketClient.setNetworkCallback(new ApResultCallback() {
			@Override
			public void onApResult(ApResult data) {
				if (networkCallback != null) {
					networkCallback.onApResult(data);
				}
			}
		});

		String currentConnectedSsid = ApWifiManager.getInstance().getCurrentSsid();
		if (currentConnectedSsid.equals(mScanApInfo.SSID)) {//当前连接的Wi-Fi就是设备热点
			LogPrinter.i("APConnectTag", "Ap配网 apStep2_GoWiFiSetting 当前连接的ssid 是设备热点，直接socket连接");
			connectSocket();
		} else {
			LogPrinter.i("APConnectTag", "Ap配网 apStep2_GoWiFiSetting 切换到设备热点");
			if (scanDeviceInfo.getDeviceInfo() != null) {
				// The guide needs the product key; without device info nothing is opened.
				GuideNavigator.openApCompatTips(activity, scanDeviceInfo.getDeviceInfo().getProduct_key());
			}
		}
	}

	/**
	 * The AP-connect callback that cancels the reconnect timer and opens the socket is set here
	 * only below Android 10.
	 */
	private void autoSwitchHotspot(final ApResultCallback networkCallback) {
		LogPrinter.i("APConnectTag", "Ap配网 apStep2_AutoChange ---------切热点");
		if (scanDeviceInfo == null) return;
		if (socketClient == null) return;
		socketClient.setSocketListener(new SocketEventListener());
		if (!SdkVersion.isAtLeastQ()) {
			//WIFI连接成功的回调，延迟一下再进行socket连接
			socketClient.setApConnectCallback(new ApResultCallback() {
				@Override
				public void onApResult(ApResult data) {
					if (mScanApInfo != null) {
						LogPrinter.i("APConnectTag", "500ms后开始建立socket连接");
						// Cancelling first keeps RetryConnectTask from reporting 2006 after the
						// hotspot has been joined.
						cancelRetryTask();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								connectSocket();
							}
						}, 500L);
					}
				}
			});
		}
		socketClient.setNetworkCallback(new ApResultCallback() {
			@Override
			public void onApResult(ApResult data) {
				if (networkCallback != null) {
					networkCallback.onApResult(data);
				}
			}
		});

		String currentConnectedSsid = ApWifiManager.getInstance().getCurrentSsid();
		if (currentConnectedSsid.equals(mScanApInfo.SSID)) {//当前连接的Wi-Fi就是设备热点
			LogPrinter.i("APConnectTag", "Ap配网 apStep2_AutoChange 当前连接的ssid 是设备热点，直接socket连接");
			connectSocket();
		} else {
			LogPrinter.i("APConnectTag", "Ap配网 apStep2_AutoChange 切换到设备热点");
			if (!SdkVersion.isAtLeastQ()) {
				// The reconnect timer is used only below Android 10; its first retry comes 10 s
				// after this call.
				scheduleRetryTask();
			}

			// The device hotspot is joined with an empty password.
			socketClient.connectWifi(mScanApInfo.SSID, "");
		}
	}

	/**
	 * Despite its name, this starts the device-info step. Request 202 is retried by stepRunner,
	 * and its reply chains to sendPublicKey; running out of retries reports error 2002.
	 */
	@Override
	public void stopScan() {
		RetryTask task = new RetryTask() {
			@Override
			public void onMaxRetriesReached() {
				notifyError(2002);
			}

			@Override
			public void attempt() {
				LogPrinter.i("APConnectTag", "Ap配网 apStep4_FetchVersion sendSocketMessage FetchVersion");
				String fetchInfo = GsonHolder.getGson().toJson(buildDeviceInfoRequest());
				if (socketClient != null) {
					socketClient.sendRequest(202, fetchInfo, null, new ApResultCallback() {
						@Override
						public void onApResult(ApResult data) {
							sendPublicKey();
						}
					});
				}
			}
		};
		if (stepRunner != null) {
			stepRunner.schedule(task);
		}
	}

	/**
	 * Sends public-key request 203. The reply's data string is posted as message 5, and running
	 * out of retries reports 2003.
	 */
	public void sendPublicKey() {
		RetryTask task = new RetryTask() {
			@Override
			public void onMaxRetriesReached() {
				notifyError(2003);
			}

			@Override
			public void attempt() {
				String keyJson = GsonHolder.getGson().toJson(buildPublicKeyRequest());
				if (socketClient != null) {
					socketClient.sendRequest(203, keyJson, null, new ApResultCallback() {
						@Override
						public void onApResult(ApResult data) {
							notifyPublicKey((String) data.data);
						}
					});
					LogPrinter.i("APConnectTag", "Ap配网 apStep5_SendPubKey sendSocketMessage FcSendPublicKeyMsg");
				}
			}
		};

		if (stepRunner != null) {
			stepRunner.schedule(task);
		}
	}

	private void notifyPublicKey(String publicKey) {
		// A null reply posts nothing, so the flow stops here without an error message.
		if (publicKey == null) return;
		ModelMsg msg = ModelMsg.obtain();
		msg.id = 5;
		msg.data = publicKey;
		getLiveData().setValue(msg);
	}

	/**
	 * Parses publicKeyResp as FCResData<FCResPublicKeyInfo> and derives pubKeyCode from its code.
	 * It then builds the activation payload and sends it as request 204 with a retry limit of 1.
	 * An empty token returns before any work and posts nothing.
	 */
	@Override
	public void startApConnect(String publicKeyResp, String productKey, String deviceName, final String token) {
		if (TextUtils.isEmpty(token)) return;
		Type type = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
		}.getType();
		FCResData<FCResPublicKeyInfo> data = GsonHolder.getGson().fromJson(publicKeyResp, type);
		if (data != null) {
			String pubKey = data.data.code;
			pubKeyCode = AesDecryptor.deriveKey(keyPair, pubKey);
		}

		final FCSendData sendData = buildActiveData(productKey, deviceName, pubKeyCode, token);
		// If buildActiveData yields no payload, no request is sent and no message is posted.
		if (sendData != null && sendData.data != null) {
			RetryTask task = new RetryTask() {
				@Override
				public void onMaxRetriesReached() {
					// When the retry limit passes without a reply, the step still completes as
					// success with errcode 0, so observers receive message 6.
					FCResData<FCResNetInfo> fcResNetInfoFCResData = new FCResData<>();
					fcResNetInfoFCResData.errcode = 0;
					onConnectNetSuccess(fcResNetInfoFCResData);
					LogPrinter.i("APConnectTag", "Ap配网 apSendActiveMessage SendActive finished");
				}

				@Override
				public void attempt() {
					String activeDataJson = GsonHolder.getGson().toJson(sendData);
					if (socketClient != null) {
						socketClient.sendRequest(204, activeDataJson, null, new ApResultCallback() {
							@Override
							public void onApResult(ApResult data) {
								Type type = new TypeToken<FCResData<FCResNetInfo>>() {
								}.getType();
								// The reply string is parsed as FCResData<FCResNetInfo>; a
								// non-zero errcode becomes an error message in
								// onConnectNetSuccess.
								FCResData<FCResNetInfo> resData = GsonHolder.getGson().fromJson((String) data.data, type);
								onConnectNetSuccess(resData);
							}
						});
						LogPrinter.i("APConnectTag", "Ap配网 apSendActiveMessage sendSocketEncryptionMessage SendActiveData");
					}
				}
			};
			task.setMaxRetries(1);

			if (stepRunner != null) {
				stepRunner.schedule(task);
			}
		}
	}

	/**
	 * Leaves the device network before reporting, through connectToDevice, and then closes the
	 * socket. It posts message 6 on errcode 0 and otherwise an error with that code; a null result
	 * posts nothing.
	 */
	public void onConnectNetSuccess(FCResData<FCResNetInfo> data) {
		LogPrinter.i("APConnectTag", "Ap配网 apStep6_ConnectNetSuccess 开始轮训token---->");
		connectToDevice(apDeviceName);
		if (socketClient != null) {
			socketClient.disconnect();
		}
		if (data != null) {
			if (data.errcode == 0) {
				ModelMsg msg = ModelMsg.obtain();
				msg.id = 6;
				getLiveData().setValue(msg);
			} else {
				notifyError(data.errcode);
			}
		}
	}

	private void connectSocket() {
		if (socketClient != null) {
			socketClient.connect();
		}
	}

	/**
	 * Posts with postMsg, unlike the setValue used by the other senders; bindActivity's result
	 * callback posts 2100 through here.
	 */
	private void sendStepMessage(int stepCode) {
		ModelMsg msg = ModelMsg.obtain();
		msg.id = stepCode;
		getLiveData().postMsg(msg);

	}

	/**
	 * Every error shares id -1, and the code travels in data, for example 2005 after repeated
	 * socket failures.
	 */
	private void notifyError(int errcode) {
		ModelMsg msg = ModelMsg.obtain();
		msg.id = -1;
		msg.data = errcode;
		getLiveData().setValue(msg);
	}

	@Override
	public void requestWifiCredentials(String ssid, String pwd) {
		if (SdkVersion.isAtLeastQ()) {
			LogPrinter.d("自动切换wifiChange，是api29以上版本。需系统自动回连可访问外网的网络");
			ApWifiManager.getInstance().addNetworkSuggestion(ssid, pwd);
		} else {
			LogPrinter.d("自动切换wifiChange，自动回连之前的可访问外网的网络");
			ApWifiManager.getInstance().connectAp(ssid, pwd);
		}
	}

	/**
	 * Ends the session without destroying it. It leaves the device network, closes the socket,
	 * drops every pending handler task (reconnects, socket retries, Wi-Fi checks) and posts 2101.
	 */
	@Override
	public void onScanStatus(int scanStatus) {
		if (socketClient != null) {
			connectToDevice(apDeviceName);
			socketClient.disconnect();
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);//移除轮训
		}

		//修改界面
		ModelMsg msg = ModelMsg.obtain();
		msg.id = 2101;
		getLiveData().setValue(msg);
	}

	/**
	 * Each field is set to null, so the null checks in callbacks that fire later turn them into
	 * no-ops.
	 */
	private void destroy() {
		ScanRegistry.getInstance().clear();
		if (socketClient != null) {
			socketClient.destroy();
			socketClient = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);//取消所有回调
			handler = null;
		}
		if (stepRunner != null) {
			stepRunner.removeCallbacksAndMessages(null);
			stepRunner = null;
		}

		FastConnectBootstrap.callbackRegistry.unregister(6, wifiObserver);
	}

	/**
	 * Each call replaces retryTask with a fresh counter.
	 */
	private void scheduleRetryTask() {
		retryTask = new RetryConnectTask();
		if (handler != null) {
			handler.postDelayed(retryTask, retryTask.retryDelay);
		}
	}

	public void cancelRetryTask() {
		if (retryTask != null) {
			if (handler != null) {
				handler.removeCallbacks(retryTask);
			}
			retryTask = null;
		}
	}

	/**
	 * On Android 10 and later the manager's network is released; below that, sendConfig receives
	 * the device name that is passed here as the SSID prefix.
	 */
	public void connectToDevice(String ssidPrefix) {
		if (socketClient == null) return;
		if (SdkVersion.isAtLeastQ()) {
			socketClient.releaseNetwork();
		} else {
			socketClient.sendConfig(ssidPrefix);
		}
	}

	/**
	 * 连装置wifi
	 */
	class RetryConnectTask implements Runnable {
		private int maxAttempts = 1;
		private long retryDelay = 10000L;
		private int attemptCount = 0;

		/**
		 * With maxAttempts 1 and attemptCount starting at 0, the runnable reconnects on its first
		 * and second runs, 10 s and 20 s after scheduling. It reports 2006 on the third run, at 30
		 * s. It stops rescheduling once handler or retryTask is null.
		 */
		public void run() {
			if (attemptCount > maxAttempts) {
				//已达到重试次数，不再继续重连
				LogPrinter.i("APConnectTag", "设备热点还未连接成功，结束重试，返回错误给上层");
				notifyError(2006);
			} else {
				//继续重试
				LogPrinter.i("APConnectTag", "设备热点还未连接成功，继续连接");
				ApWifiManager.getInstance().connectAp(mScanApInfo.SSID, "");
				if (handler != null && retryTask != null) {
					handler.postDelayed(this, retryTask.retryDelay);
				}
				attemptCount++;
			}
		}
	}

	/**
	 * Receives Wi-Fi broadcast Intents on channel 6. When the network state becomes CONNECTED, it
	 * checks on the handler which SSID has been joined. Any exception, such as a non-Intent
	 * payload or missing network info, is swallowed, and it returns false in every case.
	 */
	PriorityListener wifiObserver = new PriorityListener(1) {
		@Override
		public boolean consume(int what, Object data) {
			try {
				Intent intent = (Intent) data;
				LogPrinter.i("APConnectTag", "------WIFI------->WiFiBroadcastObserver action:" + intent.getAction());
				if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
					NetworkInfo connectedInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					if (NetworkInfo.State.CONNECTED == connectedInfo.getState()) {
						LogPrinter.i("APConnectTag", "------WIFI------->CONNECTED ApConnectModel");
						// 检查当前wifi名称
						if (apDeviceName != null && handler != null) {
							handler.post(checkWifiRunnable);
						}
					}
				}
			} catch (Exception e) {
				//ignore
			}
			return false;
		}

		Runnable checkWifiRunnable = new Runnable() {
			@Override
			public void run() {
				checkCurrentWifi();
			}
		};

		// There are three outcomes. If the SSID passes DeviceMatcher and contains apDeviceName,
		// polling stops and the callback registered under 105 fires with null. If it passes but
		// names another device, the mismatch is only logged. If it fails the matcher, the check
		// repeats every 1000 ms while 105 stays registered.
		private void checkCurrentWifi() {
			WifiInfo wifiInfo = ApWifiManager.getInstance().getConnectionInfo();
			if (wifiInfo != null) {
				String currentSSID = wifiInfo.getSSID();
				LogPrinter.i("APConnectTag", "------WIFI------->CONNECTED cur ssid:" + currentSSID);
				if (DeviceMatcher.matchesAnyScanMatcher(currentSSID)) {
					// Uses contains rather than equals, so the quotes that WifiInfo.getSSID adds
					// around UTF-8 names do not prevent a match.
					if (wifiInfo.getSSID().contains(apDeviceName)) {
						removeCheckCallbacks();
						ScanMessage scanMessage = ScanRegistry.getInstance().get(105);
						if (scanMessage != null) {
							scanMessage.callback.onApResult(null);
						}
					} else {
						LogPrinter.i("APConnectTag", String.format("准备配网的ap device %s， 选中的ap device %s", apDeviceName, wifiInfo.getSSID()));
					}
				} else {
					if (ScanRegistry.getInstance().containsKey(105)) {
						LogPrinter.i("APConnectTag", "------WIFI------->CONNECTED 准备开始轮训处理当前连接的wifi");
						if (handler != null) {
							handler.postDelayed(checkWifiRunnable, 1000L);
						}
					}
				}
			}
		}

		private void removeCheckCallbacks() {
			if (handler != null) {
				handler.removeCallbacks(checkWifiRunnable);
			}
		}
	};

	/**
	 * Logs socket events and keeps socketRetryCount. onPacket is the event that affects the flow,
	 * because it cancels the step runner's pending retries.
	 */
	class SocketEventListener implements SocketClient.Listener {

		@Override
		public void onSocketReady(Socket socket) {
			LogPrinter.i("APConnectTag", "------onCreatedSocket------->");
		}

		@Override
		public void onConnected(O000000o_2 info, O00000Oo config) {

		}

		@Override
		public void onMessage(O000000o_2 info, String originString) {
			LogPrinter.i("APConnectTag", "------onSocketConnectionSuccess------->" + originString);
			socketRetryCount = 0;
		}

		@Override
		public void onDisconnected(O000000o_2 info, String actionDesc, Exception e) {
			socketRetryCount = 0;
			if (e != null) {
				LogPrinter.i("APConnectTag", "------onSocketDisconnection------->" + e.getMessage());
			} else {
				LogPrinter.i("APConnectTag", "------onSocketDisconnection------->");
			}
		}

		@Override
		public void onError(O000000o_2 info, String error, Exception e) {
			if (e != null) {
				LogPrinter.i("APConnectTag", "------onSocketConnectionFailed------->" + e.getMessage());
			} else {
				LogPrinter.i("APConnectTag", "------onSocketConnectionFailed------->");
			}
			// Up to 15 reconnects are tried, 2 s apart, and the 16th consecutive failure reports
			// 2005.
			socketRetryCount++;
			if (socketRetryCount <= 15) {
				//重复链接
				if (handler != null) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							connectSocket();
						}
					}, 2000L);
				}
			} else {
				LogPrinter.i("链接socket失败，重试次数：" + socketRetryCount);
				notifyError(2005);
			}
		}

		@Override
		public void onPacket(O000000o_2 info, final String serverName, O000000o packet) {
			LogPrinter.i("APConnectTag", "-onSocketReadResponse-->" + new String(packet.O00oOO00(), Charset.forName("utf-8")));
			//执行回调
			if (stepRunner != null) {
				// Cancels every queued step retry, so a reply to any request stops that request
				// from being resent.
				stepRunner.cancelAll();
			}
		}

		@Override
		public void onSendResult(O000000o_2 info, String actionDesc, O00000o packet) {
			LogPrinter.i("APConnectTag", "-onSocketWriteResponse-->" + new String(packet.toBytes(), Charset.forName("utf-8")));
		}
	}

}
