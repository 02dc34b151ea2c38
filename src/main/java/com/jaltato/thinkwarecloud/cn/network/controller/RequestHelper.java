/*
 * Routes named network requests to worker objects and lets the caller cancel the most recent one.
 * A caller passes a message key such as "sign.in" to requestSgw, which compares it against a fixed
 * set of keys. It hands its remaining arguments to the request method of the matching worker, then
 * records the key in the shared static currentMessage. cancel later reads that same field to pick
 * which worker to cancel, so it acts only on the key recorded by the last requestSgw or
 * setCurrentMessage call. The server address is held in a separate static field and read through
 * getServerUrl.
 */
package com.jaltato.thinkwarecloud.cn.network.controller;

import android.app.Activity;
import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.network.listener.IContentListListener;
import com.jaltato.thinkwarecloud.cn.network.worker.AbstractContentListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.AccountGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.AccountLangSetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.AccountNotificationModifyWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.AccountNotificationSetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.AuthEmailWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxCreateWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxDeleteWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.BlackboxModifyWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DeleteRecordListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DeviceCreateWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DeviceGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DeviceLangWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DeviceNotificationWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DevicePushWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.DriveLogWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.GeoFenceCreateWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.GeoFenceDeleteWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.GeoFenceListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.GeoFenceMonitoringModifyWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.InitWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LeaveAccountWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LocationTermsAgreeInfoWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LocationTermsGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.LocationTermsRegistWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.PasswordChangeWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.PasswordResetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.PushAlramGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.PushAlramSetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.RecordListWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.RecordOptionGetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.RecordOptionSetWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.SignInWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.SignOutWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.SignUpWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.TermsWorker;
import com.jaltato.thinkwarecloud.cn.network.worker.VersionWorker;

import java.util.HashMap;

/**
 * Every member is static, so the recorded key and the server address are one shared state for all
 * callers in the process rather than per instance.
 */
public class RequestHelper {
	/**
	 * Key of the last request, as written by setCurrentMessage; it starts empty, so a cancel
	 * before any request matches no branch and does nothing. It holds whatever string was last
	 * passed, including keys no worker handles, and a null here would make cancel throw at its
	 * first equals call.
	 */
	public static String currentMessage = "";
	/**
	 * Host and port with no scheme; the field is public and not final, so code can reassign it at
	 * runtime.
	 */
	public static String serverUrl = "server.example:19190";

	public static String getServerUrl()
	{	
		// Reads the field on each call, so any reassignment of serverUrl is seen by later callers.
		return serverUrl;
	}

	/**
	 * Picks a worker by comparing currentMessage with the same keys requestSgw accepts, and each
	 * key requestSgw dispatches has a branch here. Keys match only when spelled exactly as in both
	 * methods, for example "deivce.detail" and "rest.password". Only one worker is cancelled per
	 * call, the one for the last recorded key, so an earlier request still running under another
	 * key is not reached. A key with no branch leaves every worker untouched.
	 */
	public static void cancel()
	{
		// The chain stops at the first equal key; since equals is called on currentMessage, a null
		// value throws NullPointerException here.
		if(currentMessage.equals("init")){
			// Each branch cancels through the object returned by the worker's getSingleton, which
			// is the same call requestSgw makes to start that key's request.
			InitWorker.getSingleton().cancel();
		}else if(currentMessage.equals("sign.up")){
			SignUpWorker.getSingleton().cancel();	
        }else if(currentMessage.equals("sign.in")){
        	SignInWorker.getSingleton().cancel();
        }else if(currentMessage.equals("sign.out")){
        	SignOutWorker.getSingleton().cancel();
        }else if(currentMessage.equals("terms")){
        	TermsWorker.getSingleton().cancel();
        }else if(currentMessage.equals("blackbox.create")){
        	BlackboxCreateWorker.getSingleton().cancel();
        }else if(currentMessage.equals("blackbox.list")){
        	BlackboxListWorker.getSingleton().cancel();
        }else if(currentMessage.equals("blackbox.detail")){
        	BlackboxGetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("blackbox.modify")){
        	BlackboxModifyWorker.getSingleton().cancel();
        }else if(currentMessage.equals("blackbox.delete")){
        	BlackboxDeleteWorker.getSingleton().cancel();
        }else if(currentMessage.equals("drivelog.list")){
        	DriveLogWorker.getSingleton().cancel();
        }else if(currentMessage.equals("geofence.create")){
        	GeoFenceCreateWorker.getSingleton().cancel();
        }else if(currentMessage.equals("geofence.list")){
        	GeoFenceListWorker.getSingleton().cancel();
        }else if(currentMessage.equals("geofence.delete")){
        	GeoFenceDeleteWorker.getSingleton().cancel();
        }else if(currentMessage.equals("rest.password")){	
        	PasswordResetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("change.password")){
        	PasswordChangeWorker.getSingleton().cancel();
        }else if(currentMessage.equals("latest.version")){
        	VersionWorker.getSingleton().cancel();
        }else if(currentMessage.equals("device.create")){
        	DeviceCreateWorker.getSingleton().cancel();
        }else if(currentMessage.equals("deivce.detail")){
        	DeviceGetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("device.notification")){
        	DeviceNotificationWorker.getSingleton().cancel();
        }else if(currentMessage.equals("device.lang")){
        	DeviceLangWorker.getSingleton().cancel();
        }else if(currentMessage.equals("device.push")){
        	DevicePushWorker.getSingleton().cancel();
        }else if(currentMessage.equals("account.get")){
        	AccountGetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("account.notification.set")){
        	AccountNotificationSetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("account.lang.set")){
        	AccountLangSetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("auth.email")){
            AuthEmailWorker.getSingleton().cancel();
        }else if(currentMessage.equals("account.notification.modify")){
        	AccountNotificationModifyWorker.getSingleton().cancel();
        }else if(currentMessage.equals("geofence.monitoring.modify")){
        	GeoFenceMonitoringModifyWorker.getSingleton().cancel();
        }else if(currentMessage.equals("push.get")){
        	PushAlramGetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("push.set")){
        	PushAlramSetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("account.leaveaccountexe")){
        	LeaveAccountWorker.getSingleton().cancel();
        }else if(currentMessage.equals("location.getlocagreeinfo")){
        	LocationTermsAgreeInfoWorker.getSingleton().cancel();
        }else if(currentMessage.equals("location.getloctermslist")){
        	LocationTermsGetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("location.registlocterms")){
        	LocationTermsRegistWorker.getSingleton().cancel();
        }else if(currentMessage.equals("record.recordlist")){
        	RecordListWorker.getSingleton().cancel();
        }else if(currentMessage.equals("record.deleterecordlist")){
        	DeleteRecordListWorker.getSingleton().cancel();
        }else if(currentMessage.equals("record.getrecordoption")){
        	RecordOptionGetWorker.getSingleton().cancel();
        }else if(currentMessage.equals("record.setrecordoptions")){
        	// With no final else, a recorded key that matches none of the branches above falls
        	// through without any cancel or error.
        	RecordOptionSetWorker.getSingleton().cancel();
        }
	}

	/**
	 * Replaces the key cancel will use without checking it, so calling this with a key other than
	 * the request in flight sends the next cancel to a different worker or to none.
	 */
	public static void setCurrentMessage(String curMsg){
		currentMessage = curMsg;
	}
	
	/**
	 * Overload that takes an Activity: it records msg as the current message and returns false
	 * without calling any worker, and it reads none of vKey, vMsg, the listener, the map, the
	 * handler or aInfo. A cancel after this call still goes to the worker matched by msg, even
	 * though this method started nothing.
	 */
	public static boolean requestSgw(String msg, String vKey, String vMsg, IContentListListener contentListListener, HashMap<String, String> mapReqKey, Handler uiHandler, Activity aInfo)
	{
		// The key is recorded before returning, so it changes what cancel targets even though the
		// result is always false.
		setCurrentMessage(msg);

		return false;
	}

	/**
	 * Compares msg with each key in turn and returns the chosen worker's request result. For
	 * example, "sign.in" calls SignInWorker's request with the same five arguments and returns its
	 * boolean. If no key matches, no worker is called, false is returned, and msg is still
	 * recorded as the current message.
	 */
	public static boolean requestSgw(String msg, String vKey, String vMsg, IContentListListener contentListListener, HashMap<String, String> mapReqKey, Handler uiHandler)
	{
		// Stays false when no branch below matches msg.
		boolean returnVal = false;

		// Because msg.equals is the first call, a null msg throws NullPointerException before any
		// worker runs or currentMessage changes. Every branch forwards vKey, vMsg, the listener,
		// mapReqKey and uiHandler unchanged, so which entries mapReqKey must hold is decided by
		// the chosen worker, not here.
		if(msg.equals("init")) returnVal = InitWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("sign.up")) returnVal = SignUpWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("sign.in")) returnVal = SignInWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("sign.out")) returnVal = SignOutWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("terms")) returnVal = TermsWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		//Device
		else if(msg.equals("device.create")) returnVal = DeviceCreateWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("deivce.detail")) returnVal = DeviceGetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("device.notification")) returnVal = DeviceNotificationWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("device.lang")) returnVal = DeviceLangWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("device.push")) returnVal = DevicePushWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

			//blackbox
		else if(msg.equals("blackbox.create")) returnVal = BlackboxCreateWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("blackbox.list")) returnVal = BlackboxListWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("blackbox.detail")) returnVal = BlackboxGetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("blackbox.modify")) returnVal = BlackboxModifyWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("blackbox.delete")) returnVal = BlackboxDeleteWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

			//drivelog
		else if(msg.equals("drivelog.list")) returnVal = DriveLogWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

			//password
		else if(msg.equals("rest.password")) returnVal = PasswordResetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("change.password")) returnVal = PasswordChangeWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

			//version
		else if(msg.equals("latest.version")) returnVal = VersionWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		//account
		else if(msg.equals("account.get")) returnVal = AccountGetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("account.notification.set")) returnVal = AccountNotificationSetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("account.lang.set")) returnVal = AccountLangSetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("auth.email")) returnVal = AuthEmailWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		//geofence
		else if(msg.equals("geofence.create")) returnVal = GeoFenceCreateWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("geofence.list")) returnVal = GeoFenceListWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("geofence.delete")) returnVal = GeoFenceDeleteWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		else if(msg.equals("account.notification.modify")) returnVal = AccountNotificationModifyWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("geofence.monitoring.modify")) returnVal = GeoFenceMonitoringModifyWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("push.get")) returnVal = PushAlramGetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("push.set")) returnVal = PushAlramSetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		//Leave Account
		else if(msg.equals("account.leaveaccountexe")) returnVal = LeaveAccountWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		//Location Terms
		else if(msg.equals("location.getlocagreeinfo")) returnVal = LocationTermsAgreeInfoWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("location.getloctermslist")) returnVal = LocationTermsGetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("location.registlocterms")) returnVal = LocationTermsRegistWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		//Record List
		else if(msg.equals("record.recordlist")) returnVal = RecordListWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		else if(msg.equals("record.deleterecordlist")) returnVal = DeleteRecordListWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		//Record Option
		else if(msg.equals("record.getrecordoption")) returnVal = RecordOptionGetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);
		else if(msg.equals("record.setrecordoptions")) returnVal = RecordOptionSetWorker.getSingleton().request(vKey, vMsg, contentListListener, mapReqKey, uiHandler);

		// Recorded only after the worker's request returns, so while that call runs currentMessage
		// still holds the previous key, and a cancel made then goes to the previous worker. The
		// key is recorded whether the result is true or false; if a worker's request throws, this
		// line is skipped and the old key stays.
		setCurrentMessage(msg);

		// Passed straight through from the worker, so what true and false mean is set by each
		// worker's request method.
		return returnVal;
	}
}
