/*
 * Bridges the Dorratia SDK calls to the ShunChen channel SDK. init must run first: it stores the
 * activity and callback and registers one overall listener, whose login, init-result and logout
 * events become Dorratia success or failure calls. It then starts ShunChen and registers a
 * pay-state listener. A successful login stores suid and username, and reportInfo later copies
 * them into every role report, so reports sent before login carry null for both. login, logout,
 * exit, toPay and report forward to the ShunChen user and pay singletons, and most activity
 * lifecycle methods pass straight through to ShunChenVSDK.
 */
package com.dorratia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.EventInfo;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.shunchen.rh.sdk.aa.ShunChenVSDK;
import com.shunchen.rh.sdk.b.ShunChenChPayBean;
import com.shunchen.rh.sdk.b.ShunChenLoginBean;
import com.shunchen.rh.sdk.b.ShunChenPayParamsBean;
import com.shunchen.rh.sdk.b.ShunChenUserExtraBean;
import com.shunchen.rh.sdk.i.IShunChenOverallCallInter;
import com.shunchen.rh.sdk.i.IShunChenPayStateByGone;
import com.shunchen.rh.sdk.p.ShunChenVPay;
import com.shunchen.rh.sdk.p.ShunChenVUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the AbstractSDK entry points to the ShunChen SDK, forwarding activity lifecycle calls and
 * turning its callbacks into the Dorratia callback methods.
 */
public class Channel extends AbstractSDK {
	/**
	 * ShunChen user id and name from the last successful login; both stay null until then and are
	 * not cleared by any logout handler here.
	 */
	private String suid;
	private String username;
	Activity activity;
	
	@Override
	public void init(Activity context, DorratiaCallback callback) {
		this.activity = context;
		dorratiaCallback = callback;
		Log.d("[DorratiaOpenSDK]", "初始化....");
		// The listener is set before ShunChenVSDK.init is called, so an init result reported
		// during that call can already reach onCallResult.
		ShunChenVSDK.getInstance().setOverallCall(new IShunChenOverallCallInter() {
			@Override
			public void onTruthResult(final ShunChenLoginBean bean) {
				// Every ShunChen callback is re-posted to the main thread before it touches Dorratia
				// callbacks or the fields below.
				ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
					public void run() {
						if (bean.isSuc()) {
							Channel.this.suid = bean.getSuid();
							Channel.this.username = bean.getUsername();
							Log.d("[DorratiaOpenSDK]", "获取Token成功");
							Log.d("[DorratiaOpenSDK]", "获取suid成功:" + Channel.this.suid );
							Log.d("[DorratiaOpenSDK]", "获取username成功:" + Channel.this.username );
							// On success, token, suid and username are packed into one JSON object
							// and handed to loginSuccess with false; if a put throws
							// JSONException, the login is reported as failed with the exception
							// message instead.
							try {
								JSONObject data = new JSONObject();
								data.put("token", bean.getToken());
								data.put("suid", bean.getSuid());
								data.put("username", bean.getUsername());
								loginSuccess(data,false);
							}catch (JSONException e) {
								e.printStackTrace();
								Log.d("[DorratiaOpenSDK]", "渠道登录异常");
								loginHtCallFail("渠道登录失败:" + e.getMessage());
							}
						} else {
							Log.d("[DorratiaOpenSDK]", "渠道获取Token失败");
							loginHtCallFail("渠道获取Token失败");
						}
					}
				});
			}

			// Switching with a username and cancelling quit produce no Dorratia callback; only the
			// no-argument onSwitchoverAccount below reports a logout.
			public void onSwitchoverAccount(final String username) {}
			
			// A confirmed quit is forwarded directly, without the main-thread re-post used by the
			// other handlers.
			public void onAffirmQuit() { onExitHtCall(); }
			
			public void onCancelQuit() {}
			
			public void onCallResult(final int type, final String message) {
				ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
					public void run() {
						Log.d("[DorratiaOpenSDK]", "->>>: " + message);
						// Only codes 1 and 2 reach the Dorratia callback, as init success or
						// failure. The other listed codes are only logged, and unlisted codes are
						// ignored.
						switch (type) {
						case 1:
							Log.i("[DorratiaOpenSDK]", "渠道初始化成功");
							initHtCallSuc();
							break;
						case 2:
							Log.i("[DorratiaOpenSDK]", "初始化失败");
							initHtCallFail("初始化失败");
							break;
						case 4:
							Log.d("[DorratiaOpenSDK]", "result info:登录成功:" + message);
							break;
						case 5:
							Log.d("[DorratiaOpenSDK]", "result info:登录失败:" + message);
							break;
						case 8:
							Log.d("[DorratiaOpenSDK]", "result info:退出成功:" + message);
							break;
						case 23:
							Log.d("[DorratiaOpenSDK]", "result info:分享成功:" + message);
							break;
						case 24:
							Log.d("[DorratiaOpenSDK]", "result info:分享失败:" + message);
							break;
						}
					}
				});
			}
			
			// Key events and this listener's pay result are ignored; payment outcomes arrive
			// through the separate setGoPay listener registered after init.
			public void onKeyDowns(int paramInt, KeyEvent paramKeyEvent) {}

			public void onPayResult(ShunChenChPayBean paramShunChenChPayBean) {}

			// Only logged; the login that reaches Dorratia comes through onTruthResult.
			public void onLoginCallResult(String message) {
				ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
					public void run() {
						Log.d("[DorratiaOpenSDK]", "The sdk login result is : SDK 登录成功:" + message);
					}
				});
			}

			@Override
			public void onLogout() {
				ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
					public void run() {
						Log.i("[DorratiaOpenSDK]", "个人中心退出帐号成功");
						onLogoutHtCall();
					}
				});
			}

			@Override
			public void onSwitchoverAccount() {
				ShunChenVSDK.getInstance().runOnMainThread(new Runnable() {
					public void run() {
						Log.i("[DorratiaOpenSDK]", "退出当前游戏界面，切换帐号成功");
						onLogoutHtCall();
					}
				});
			}
		});
		ShunChenVSDK.getInstance().init(context);
		// Unlike the login handlers, these call the Dorratia pay methods directly, without
		// runOnMainThread; an exception and a failure both report failure, the failure appending
		// the returned object to the message.
		ShunChenVSDK.getInstance().setGoPay(new IShunChenPayStateByGone() {
			@Override
			public void getPayResultByErrCatch(Exception e) {
				Log.d("[DorratiaOpenSDK]", "支付失败");
				payHtCallFail("渠道支付失败");
			}

			@Override
			public void getPayResultByFailed(Object obj) {
				Log.d("[DorratiaOpenSDK]", "支付失败");
				payHtCallFail("渠道支付失败:"+obj);
			}

			@Override
			public void getPayResultBySuc(ShunChenPayParamsBean bean) {
				Log.d("[DorratiaOpenSDK]", "支付成功");
				payHtCallSuc("支付成功");
			}
		});
	}
	
	@Override
	public void gameEventReport(Activity context, EventInfo eventInfo, RoleInfo roleInfo) {
		// Nothing is sent to ShunChen; a null roleInfo makes the toString call throw a
		// NullPointerException.
		Log.d("[DorratiaOpenSDK]", "进入自定义事件上报 eventInfo:" + eventInfo + ",roleInfo：" + roleInfo.toString());
	}
	
	@Override
	protected void applicationImplement(Application application) {}

	@Override
	public void login(Activity context) {
		Log.e("[DorratiaOpenSDK]", "调用login接口");
		ShunChenVUser.getInstance().login();
	}
	
	@Override
	public void logout(Activity context) {
		ShunChenVUser.getInstance().logout();
	}
	
	@Override
	public void exit(Activity context) {
		ShunChenVUser.getInstance().exit();
	}
	
	@Override
	protected void toPay(Activity context, JSONObject roleinfo, PayOrder payOrder) {
		try {
			// A null roleinfo reports code -995 straight to dorratiaCallback rather than through
			// payHtCallFail, and nothing is reported if no callback was set.
			if (roleinfo == null) {
				Log.e("[DorratiaOpenSDK]", "支付失败");
				if (dorratiaCallback != null) {
					dorratiaCallback.onPayResult(-995, "平台支付失败：返回json为null");
				}
			} else {
				Log.d("[DorratiaOpenSDK]", "支付....");
				ShunChenPayParamsBean user = new ShunChenPayParamsBean();
				user.setBuyNum(roleinfo.optInt("buyNum", 0));
				user.setCoinNum(0);
				user.setExtension(roleinfo.optString("extension", ""));
				user.setPrice(roleinfo.optInt("price", 0));
				user.setProductId(roleinfo.optString("productId", ""));
				user.setProductName(roleinfo.optString("productName", ""));
				user.setProductDesc(roleinfo.optString("productDesc", ""));
				user.setRoleId(roleinfo.optString("roleId", ""));
				user.setRoleLevel(roleinfo.optInt("roleLevel", 0));
				user.setRoleName(roleinfo.optString("roleName", ""));
				user.setServerId(roleinfo.optString("serverId", ""));
				user.setServerName(roleinfo.optString("serverName", ""));
				user.setVip(roleinfo.optString("vip", ""));
				user.setOrderID(roleinfo.optString("orderID", ""));
				ShunChenVPay.getInstance().pay(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (dorratiaCallback != null) {
				dorratiaCallback.onPayResult(-995, "平台支付失败："+e.getMessage());
			}
		}
	}
	
	/**
	 * Resolves the package's label resource id to a string; any failure returns null, e.g. when
	 * the label is a literal so labelRes is 0, getString(0) throws and null is returned.
	 */
	public static synchronized String getAppName(Context context) {
	        try {
		    PackageManager packageManager = context.getPackageManager();
		    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		    int labelRes = packageInfo.applicationInfo.labelRes;
		    return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void reportInfo(Activity context, RoleInfo roleInfo, int type) {
		// A null roleInfo is replaced by a fresh RoleInfo so the getter calls below have an object
		// to run on.
		if (roleInfo == null) {
			roleInfo = new RoleInfo();
		}
		ShunChenUserExtraBean info = new ShunChenUserExtraBean();
		// Each listed case sets the same value as the default, so the data type sent always equals
		// type.
		switch (type) {
		case 1:
			info.setDataType(1);
			break;
		case 2:
			info.setDataType(2);
			break;
		case 3:
			info.setDataType(3);
			break;
		case 4:
			info.setDataType(4);
			break;
		case 5:
			info.setDataType(5);
			break;
		default:
			info.setDataType(type);
			break;
		}
		// Any exception in this block, such as parseInt failing on a non-numeric area id, skips
		// the whole submission with only a debug log.
		try {
			info.setUsername(this.username);
			info.setSuid(this.suid);
			info.setServerID(Integer.parseInt(roleInfo.getAreaId()));
			info.setServerName(roleInfo.getAreaName());
			info.setRoleID(roleInfo.getRoleId());
			info.setRoleName(roleInfo.getRoleName());
			info.setRoleLevel(roleInfo.getRoleLevel().toString());
			info.setMoneyNum(roleInfo.getMoneyNum());
			info.setRoleGameName("");
			info.setOthers(roleInfo.getVipGrade());
			info.setGameName(getAppName(context));
			// The role creation time and the level-change time are both taken from getCreateTime.
			info.setMroleCTime(String.valueOf(roleInfo.getCreateTime().getTime()));
			info.setRoleLevelMTime(String.valueOf(roleInfo.getCreateTime().getTime()));
			ShunChenVUser.getInstance().submitExtraData(info);
		} catch (Exception e) {
			Log.d("[DorratiaOpenSDK]", "上报有报错：" + e.getMessage());
		}
	}

	@Override
	public void report(Activity context, int dataType, RoleInfo roleInfo) {
		Log.i("[DorratiaOpenSDK]", "上报类型：" + dataType);
		int changeType = 0;
		switch (dataType) {
		case  1:
			changeType = 1;
			break;
		case  2:
			changeType = 2;
			break;
		case  3:
			changeType = 3;
			break;
		case  4:
			changeType = 2;
			break;
		case  5:
			
			break;
		case  6:
			changeType = 5;
			break;
		}
		reportInfo(context, roleInfo, changeType);
	}
	
	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		ShunChenVSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed(Activity context) {
		ShunChenVSDK.getInstance().onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Activity context, Configuration newConfig) {}

	@Override
	public void onCreate(Activity context, Bundle savedInstanceState) {
		ShunChenVSDK.getInstance().onCreate();
	}

	@Override
	public void onDestroy(Activity context) {
		ShunChenVSDK.getInstance().onDestroy();
	}

	@Override
	public void onKeyDown(Activity context, int paramInt, KeyEvent paramKeyEvent) {
		ShunChenVSDK.getInstance().onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public void onNewIntent(Activity context, Intent intent) {
		ShunChenVSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause(Activity context) {
		ShunChenVSDK.getInstance().onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
		ShunChenVSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart(Activity context) {
		ShunChenVSDK.getInstance().onRestart();
	}
	
	@Override
	public void onResume(Activity context) {
		ShunChenVSDK.getInstance().onResume();
	}

	@Override
	public void onStart(Activity context) {
		ShunChenVSDK.getInstance().onStart();
	}

	@Override
	public void onStop(Activity context) {
		ShunChenVSDK.getInstance().onStop();
	}

	@Override
	public void onWindowFocusChanged(Activity context, boolean hasFocus) {
		// Delegates to AbstractSDK instead of ShunChen.
		super.onWindowFocusChanged(context, hasFocus);
	}
}
