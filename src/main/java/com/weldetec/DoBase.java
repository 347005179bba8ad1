/*
 * Base class for a game SDK adapter: it loads channel parameters from the server at start-up,
 * routes every result (init, login, logout, pay, exit, switch account, product queries) to the
 * listener registered for it, builds signed order requests, and reports analytics and client-log
 * events as plain GET requests. All network calls share one Volley queue, which is created lazily
 * from the static currentActivity, so setCurrentActivity must run before create or init. Login is
 * a two-step handshake when Resource.ptoken() is 1: the subclass reports LOGIN FINISHED, callback
 * starts a platform-token fetch, and the listener only hears FINISHED once that fetch re-enters
 * callback through the handler with isVerfy set. Subclasses supply initialized to finish start-up
 * and payWithDoParam to run the channel payment.
 */
package com.weldetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldetec.domain.UserInfo;
import com.weldetec.enumer.Callback;
import com.weldetec.enumer.ResultStatus;
import com.weldetec.interfaces.DoPay;
import com.weldetec.interfaces.DoResponse;
import com.weldetec.interfaces.DoUser;
import com.weldetec.log.CrashHandler;
import com.weldetec.log.DoLog;
import com.weldetec.log.DoLogUploadService;
import com.weldetec.proxy.DoInitConfigure;
import com.weldetec.proxy.DoListener;
import com.weldetec.utils.CipherUtils;
import com.weldetec.utils.Signature;
import com.weldetec.utils.URLHelper;
import com.weldetec.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weldetec.volley.toolbox.JsonObjectRequestEx;
import com.android.volley.toolbox.StringRequest;
import com.weldetec.volley.toolbox.StringRequestEx;
import com.android.volley.toolbox.Volley;
import com.sdk.beehive.BeeHive;
import com.sdk.beehive.base.BHApplication;
import com.sdk.beehive.base.DoResponseBlock;
import com.sdk.beehive.beans.BHContext;
import com.sdk.beehive.beans.DoRequest;
import com.sdk.beehive.enums.BHModuleEventType;
import com.sdk.beehive.module.ModuleManager;
import com.sdk.beehive.util.BHLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It implements an interface that is also named DoBase, so that interface is written with its full
 * package name to keep it apart from this class.
 */
public abstract class DoBase implements com.weldetec.interfaces.DoBase,DoPay,DoUser{
	
	/**
	 * Channel-parameter JSON text saved by a successful init; ext() returns it only when
	 * Resource.ext() is null.
	 */
	private String ext;
	/**
	 * Parsed once in the constructor; later setExt calls change only the ext string, not this
	 * object, so getString and getInt keep reading what existed at construction.
	 */
	protected JSONObject jsonObject;

	/**
	 * Set only by callback(INIT, FINISHED); once true, a later init reports FINISHED at once
	 * without contacting the server.
	 */
	protected boolean initialized = false;
	/**
	 * Fallback confirm dialog; non-null while it is showing, which stops showExitDialog from
	 * stacking a second one.
	 */
	private AlertDialog dlg;
	/**
	 * Remote exit dialog; nothing in this class sets it back to null, so after the first one every
	 * later exit with show "0" falls through to the plain confirm dialog.
	 */
	private ExitDialog dialog;
	
	/**
	 * "1" means exit finishes at once, "0" means the server is first asked for an exit page; exit
	 * fills it from Resource.showExit().
	 */
	private String mServerId, show;
	private String mRoleId;
    private int debug = 1; //debug为1时 正式环境 debug为0时 debug环境
	private String mCurrency = "CNY";
	/**
	 * mPuid stays "-99" until extendData or puid() sets it, and it is sent in order, analytics and
	 * client-log parameters; pToken holds the full JSON text returned by the token service, which
	 * token() and puid() parse again on each call.
	 */
	private String mPuid = "-99",pToken;
	/**
	 * Persists across extendData calls, so an eventId passed once stays in force for every later
	 * call that omits it.
	 */
	protected String mEvent = "enterGame";
	/**
	 * Static and set when the class loads, so every client log from this process carries the same
	 * session_id, even across instances.
	 */
	private static String mSession = String.valueOf(System.currentTimeMillis());
	/**
	 * Start of init in milliseconds; both the init-end and login-end logs measure from this one
	 * moment.
	 */
	private long initBeginTime;

	/**
	 * True while a LOGIN FINISHED has already passed platform-token verification (or needs none);
	 * callback uses it to avoid a second token fetch and to decide whether the login listener may
	 * be told.
	 */
	private boolean isVerfy = false;

	protected DoInitConfigure configure;
	
	/**
	 * Shared by every request method here and created on first use from currentActivity.
	 */
	private RequestQueue requestQueue;

	private DoListener initListener;
	private DoListener loginListener;
	private DoListener logoutListener;
	private DoListener payListener;
	private DoListener switchAccountListener;
	private DoListener exitListener;
	private DoListener globalPayinfoListener;
	private DoListener globalPayListListener;

	/**
	 * Only an exact match with DO_METHOD_POST gives a POST request; any other string, including
	 * DO_METHOD_GET, gives GET.
	 */
	protected static final String DO_METHOD_GET = "do_method_get";
	protected static final String DO_METHOD_POST = "do_method_post";

	/**
	 * Static, so the last activity set by any instance is what every instance uses for requests,
	 * dialogs and package information.
	 */
	protected static Activity currentActivity;
	/**
	 * What values for the handler, telling it whether the platform-token fetch succeeded or
	 * failed.
	 */
	private static final int GET_TOKEN_SUCCESS = 1;
	private static final int GET_TOKEN_FAILED = 2;


	/**
	 * Hook run before a listener is told of a result; returning false suppresses only the listener
	 * call, while the state changes and login logging in callback still happen.
	 */
	protected boolean afterCallback(Callback callback, ResultStatus status) {
		return true;
	}

	/**
	 * The ext field is still null while the constructor runs, so jsonObject can only come from
	 * Resource.ext(); text that does not parse as JSON leaves jsonObject null.
	 */
	public DoBase() {
		String ext = ext();
		if (ext != null) {
			try {
				jsonObject = new JSONObject(ext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the channel parameters after a successful init fetch; init itself never reports
	 * INIT FINISHED on that path, so this hook must do it for the initialized flag to become true.
	 */
	protected abstract void initialized(JSONObject json);

	/**
	 * Receives the server reply to an uploaded order when the reply has no "code" field, and is
	 * expected to start the channel payment with it.
	 */
	protected abstract void payWithDoParam(JSONObject json);

	/**
	 * Alias for create(configure); both store the configuration and then run the private init.
	 */
	public void init(DoInitConfigure configure) {
		create(configure);
	}

	@Override
	public void create(DoInitConfigure configure) {
		this.configure = configure;
		init();
	}
	
	/**
	 * Exchanges the login token for a platform token; a Resource.ptoken() of 0 skips the fetch,
	 * and callback then tells the listener directly.
	 */
	private void getPtoken() {
		if (Resource.ptoken() == 0) {
			return;
		}
		
		DoResponse<JSONObject> accountResponse = new DoResponse<JSONObject>() {

			@Override
			public void exception(Exception ex) {
				mhandler.sendEmptyMessage(GET_TOKEN_FAILED);
			}

			@Override
			public void success(JSONObject json) {
				// A reply carrying "code" counts as failure; any other reply is stored whole as
				// pToken, and token() and puid() read its "ptoken" and "uid" fields.
				if (json.has("code")) {
					mhandler.sendEmptyMessage(GET_TOKEN_FAILED);
					DoLog.e("getPtoken失败" + json.toString());
				}else {
					pToken = json.toString();
					DoLog.e("getPtoken成功");
					mhandler.sendEmptyMessage(GET_TOKEN_SUCCESS);
				}
			}
		};
		
		// TreeMap keeps the keys in sorted order, so the signature helper and URL builder always
		// see the same key order.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("appId", String.valueOf(configure.getAppId()));
		params.put("act", "1");
		try {
			// The token is URL-encoded before signing, so the signature covers the encoded form;
			// if encoding throws, the token is simply left out.
			params.put("token", URLEncoder.encode(cptoken(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("channelId",Resource.channel());
		params.put("version",version());
		String signature = Signature.newSignature(params,configure.getAppKey()).toString();
		params.put("signature",signature);
		// The timestamp is added after the signature is computed, so it is sent but is not part of
		// the signed input.
		params.put("timestamp",System.currentTimeMillis());
		String getUrl = URLHelper.genUrl(Resource.api() + "/token_service/api", params);
		jsonObjectRequest(getUrl,DO_METHOD_GET, accountResponse);
	}
	
	/**
	 * The token-fetch outcome is posted here so the resulting LOGIN callback runs on this
	 * handler's looper; both branches set isVerfy first, which keeps callback from starting
	 * another token fetch and lets a successful login reach the listener.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Handler declares its own nested Callback type, so the enum is named in full here
			if (msg.what == GET_TOKEN_SUCCESS) {
				isVerfy = true;
				callback(com.weldetec.enumer.Callback.LOGIN, ResultStatus.FINISHED);
			}else if (msg.what == GET_TOKEN_FAILED) {
				isVerfy = true;
				callback(com.weldetec.enumer.Callback.LOGIN, ResultStatus.ERROR_LOGIN_FAILURE);
			}
		};
	};
	
	/**
	 * Returns "uid___token" when a uid is known and the bare token otherwise; jsonObjectRequest
	 * looks for the "___" separator to tell this combined form from a platform token.
	 */
	public String cptoken() {
		String uidAndToken = null;
		if (UserInfo.getInstance().getUid() != null) {
			uidAndToken = UserInfo.getInstance().getUid() + "___" + UserInfo.getInstance().getToken();
		}else {
			uidAndToken = UserInfo.getInstance().getToken();
		}
		DoLog.d("token " + (TextUtils.isEmpty(uidAndToken) ? "" : "***"));
		return uidAndToken;
	}

	/**
	 * When the module framework is in use, records the current activity in its shared context and
	 * then fires the create event; the other lifecycle methods below follow the same pattern with
	 * their own event.
	 */
	public void create() {
		DoLog.d("create ");
		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onAcitivtyCreate);
		}
	}
	
	/**
	 * Milliseconds since init began; also used for login timing, so a login-end value includes the
	 * time spent on init.
	 */
	private long getCostTime(){
		long endTime = System.currentTimeMillis();
		return endTime - initBeginTime;
	}
	
	/**
	 * Validates the configuration, reports an already-finished init at once, and otherwise fetches
	 * the channel parameters. Every failure path reports ERROR_INIT_DO_FAILURE and uploads an
	 * error log carrying the elapsed time.
	 */
	private void init() {

		DoLog.i("weldetec call init(configure=" + configure + ")");
		// An appId of 0 or an empty appKey returns without any callback, so the init listener is
		// never told about a missing configuration.
		if(configure.getAppId() == 0){
			DoLog.e("please set appid!");
			return;
		}
		
		if(configure.getAppKey().equals("")){
			DoLog.e("please set appkey!");
			return;
		}
		
		if (initialized) {
			callback(Callback.INIT, ResultStatus.FINISHED);
			return;
		}
		// The open_app analytics event goes out before the start time is taken, on every init that
		// gets past the checks above.
		uploadBIInfo("open_app",null);
		initBeginTime = System.currentTimeMillis();
		uploadClientLog("info", "Do_Init_start", "0", "sdk_init", "1", "-99");
		DoResponse<JSONObject> accountResponse = new DoResponse<JSONObject>() {

			@Override
			public void exception(Exception ex) {
				System.out.println("ERROR_INIT_DO_FAILURE_4");
				callback(Callback.INIT, ResultStatus.ERROR_INIT_DO_FAILURE);
				uploadClientLog("error", "Do_Init_end", getCostTime()+"","sdk_init","0",ex.toString());
			}

			@Override
			public void success(JSONObject json) {

				try{
					// Storing the raw reply first means ext() can return it even if the logging
					// below throws.
					setExt(json.toString());
					DoLog.i("=====================");
					DoLog.i("=====dosdk初始化成功=====");
					DoLog.i("=====================");
					DoLog.i("初始化成功 平台参数:" + json);
					DoLog.i("初始化appkey:" + DoBase.this.configure);
					DoLog.i("初始化Channel " + Resource.channel());
					DoLog.i("初始化version " + Resource.version());
					DoLog.i("初始化ad " + Resource.ad());
					DoLog.i("初始化api " + Resource.api());
					DoLog.i("初始化设备信息 " + Utils.getHandSetInfo(currentActivity));
					DoLog.i("初始化软件信息 " + Utils.getAppVersionName(currentActivity));
					DoLog.i("初始化构建版本号 " + getBuildVersion());
				}catch(Exception ex){
					System.out.println("ERROR_INIT_DO_FAILURE_1");
					callback(Callback.INIT, ResultStatus.ERROR_INIT_DO_FAILURE);
					uploadClientLog("error", "Do_Init_end", getCostTime()+"","sdk_init","0",ex.toString());
					return;
				}


				if (json == null) {
					System.out.println("ERROR_INIT_DO_FAILURE_2");
					callback(Callback.INIT, ResultStatus.ERROR_INIT_DO_FAILURE);
					uploadClientLog("error", "Do_Init_end", getCostTime()+"","sdk_init","0","json=null");
				} else
					try{
						// Any exception from the subclass hook is caught and turned into an init
						// failure, so a subclass that throws after reporting FINISHED produces a
						// second, failing INIT callback.
						initialized(json);
						uploadClientLog("debug", "Do_Init_end", getCostTime()+"","Do_Init_end","1","-99");
				        }
				        catch(Exception ex){
					        System.out.println("ERROR_INIT_DO_FAILURE_3");
					        callback(Callback.INIT, ResultStatus.ERROR_INIT_DO_FAILURE);
				            uploadClientLog("error", "Do_Init_end", getCostTime()+"","sdk_init","0",ex.toString());
				        }
			}
		};

		// The request is signed from appId, channel and appKey only; the signature is sent as an
		// ordinary query parameter.
		Signature signature = Signature.newSignature(configure.getAppId(), Resource.channel(), configure.getAppKey());
		String signatureResult = signature.toString();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", configure.getAppId());
		params.put("channelId", Resource.channel());
		params.put("signature", signatureResult);

		String getUrl = URLHelper.genUrl(url() + "/app_service/get_channel_params", params);

		jsonObjectRequest(getUrl,DO_METHOD_GET, accountResponse);
	}

    /*
     * 初始化crash处理模块
     */
	private void initCrashHandler() {
	  	// Installs the crash handler against the current activity; setCurrentActivity calls this
	  	// each time the activity changes.
	  	CrashHandler.getInstance().init(currentActivity, this);
	}

	/**
	 * Turns each entry into "&key=value" with the value URL-encoded, and the leading "&" lets the
	 * result follow an existing query; for example {"a":"b c"} gives "&a=b+c". The order follows
	 * the map's own iteration order.
	 */
	private String map2String(Map<String, String> params){
		StringBuilder sb = new StringBuilder();
		Set<Entry<String, String>> set = params.entrySet();
		Iterator<Entry<String, String>> it = set.iterator();
		while(it.hasNext()){
			Entry<String, String> me = it.next();
			String key = me.getKey();
			String value = me.getValue();

			try{
				sb.append("&").append(key).append("=").append(URLEncoder.encode(value,"UTF-8"));
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * A user counts as logged in when either a uid or a token is non-empty.
	 */
	@Override
	public boolean isLogined() {
		return !TextUtils.isEmpty(UserInfo.getInstance().getUid())
				|| !TextUtils.isEmpty(UserInfo.getInstance().getToken());
	}

	@Override
	public Boolean isTryAcount() {
		DoLog.i("isTryAcount");
		return false;
	}

	@Override
	public boolean isExistPlatform() {
		DoLog.d("isExistPlatform ");
		return false;
	}

	/**
	 * Returns null when no parameters were parsed and "" when the key is missing, so callers must
	 * handle both.
	 */
	protected String getString(String name) {
		return jsonObject == null ? null : jsonObject.optString(name);
	}

	protected int getInt(String name) {
		return jsonObject == null ? 0 : jsonObject.optInt(name);
	}

	/**
	 * Resource.ext() wins whenever it is non-null; the saved init reply is used only as a
	 * fallback.
	 */
	public String ext() {
		return Resource.ext() == null ? ext : Resource.ext();
	}

	private void setExt(String ext) {
		DoLog.d("ext = " + ext);
		this.ext = ext;
	}

	/**
	 * Always a GET request; the params map goes to the request object and may be null, as
	 * uploadClientLog passes it.
	 */
	protected void stringRequest(String url, Map<String, String> params,
			final DoResponse<String> response) {

		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(currentActivity);
		StringRequestEx strRequest = new StringRequestEx(Method.GET, url,
				params, new Listener<String>() {

					@Override
					public void onResponse(String value) {
						response.success(value);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						response.exception(error);
						
					}
				});
		requestQueue.add(strRequest);
	}

	/**
	 * Request with no body and default headers, used for the signed GET URLs built with URLHelper;
	 * the success and error listeners call the caller's response first and log afterwards.
	 */
	protected void jsonObjectRequest(String url, String method,
			final DoResponse<JSONObject> response) {
		DoLog.e("http (url ---> " + url + ",method ---> " + method);
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(currentActivity);
		Listener<JSONObject> successListener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				response.success(json);
				DoLog.e("http (url ---> " + url + ",method ---> " + method
						+ ",success ---> " + json);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				response.exception(error);
				DoLog.e("http (url ---> " + url + ",method ---> " + method
						+ ",error ---> " + error);
			}
		};
		// The (JSONObject) null cast picks the constructor that takes a JSON body, here an empty
		// one.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(DO_METHOD_POST
				.equals(method) ? Method.POST : Method.GET, url, (JSONObject) null,
				successListener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return super.getHeaders();
			}
		};
		requestQueue.add(jsonRequest);
	}

	/**
	 * Request carrying a parameter map, used for the order and token-exchange calls; p_token
	 * decides whether a ptoken header is sent.
	 */
	protected void jsonObjectRequest(String url, String method, Map<String, String> params,
									 final DoResponse<JSONObject> response, final String p_token) {
		DoLog.e("http (url ---> " + url + ",method ---> " + method + ",params ---> " + params);
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(currentActivity);
		Listener<JSONObject> successListener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				response.success(json);
				DoLog.e("http (url ---> " + url + ",method ---> " + method
						+ ",success ---> " + json);
			}
		};
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				response.exception(error);
				DoLog.e("http (url ---> " + url + ",method ---> " + method
						+ ",error ---> " + error);
			}
		};
		JsonObjectRequestEx jsonRequest = new JsonObjectRequestEx(DO_METHOD_POST
				.equals(method) ? Method.POST : Method.GET, url, params,
				successListener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers;
				// The header is added only in platform-token mode (Resource.ptoken() == 1) with a
				// token that lacks "___"; a combined "uid___token" from cptoken, or no token at
				// all, keeps the default headers. When the header is sent, the map replaces the
				// defaults instead of being added to them.
				if (p_token == null || p_token.contains("___") || Resource.ptoken() != 1) {
					headers = super.getHeaders();
				}else {
					headers = new HashMap<String, String>();
					headers.put("ptoken", p_token);
				}
				return headers;
			}
		};

		requestQueue.add(jsonRequest);
	}

	/**
	 * Sends one analytics event as a GET whose reply is only logged. When url() points at one of
	 * three regional hosts, a separate collector is used.
	 */
	private void uploadBIInfo(String event, Map<String, String> params) {
		String http_bi_url = "http://biacc.stats-host.example/a.png";
		if (url().contains("hk.client.game-portal.example") ||
				url().contains("hg.client.game-portal.example") ||
				url().contains("jp.client.game-portal.example")) {
			http_bi_url = "http://biacchk.stats-host.example/a.png";
		}
		StringBuffer str = new StringBuffer();
		String ad_id = ad();
		String pkg_name = currentActivity.getPackageName();
		String app_version = "-99";
		String app_version_number = "-99";
		String pkg_md5 = "-99";
		// A missing ad id, or one equal to the channel, is reported as "-99".
		if (ad_id == null || ad_id.equals("") || ad_id.equals(channel())) {
			ad_id = "-99";
		}
		if (currentActivity != null) {
			try {
				app_version = String.valueOf(currentActivity
						.getPackageManager().getPackageInfo(pkg_name, 0).versionCode);
				app_version_number = currentActivity.getPackageManager()
						.getPackageInfo(pkg_name, 0).versionName;
				// package_md5 carries the Base64 of a SHA digest of the signing certificate; with
				// several signatures only the last one's digest is kept.
				android.content.pm.Signature sigs[] = currentActivity.getPackageManager()
						.getPackageInfo(pkg_name, PackageManager.GET_SIGNATURES).signatures;
				for (android.content.pm.Signature sig : sigs) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(sig.toByteArray());
					pkg_md5 = android.util.Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT);
				}
				pkg_md5 = URLEncoder.encode(pkg_md5, "UTF-8");
				pkg_name = URLEncoder.encode(pkg_name, "UTF-8");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			str.append("?action=").append(event)
					.append("&app_id=").append(configure.getAppId())
					.append("&channel_id=").append(channel())
					.append("&ad_id=").append(ad_id)
					.append("&device_id=").append(Utils.getDeviceId(currentActivity))
					.append("&device_type=").append(Utils.getDeviceType())
					.append("&device_os=").append(Utils.getDeviceOs())
					.append("&package_name=").append(pkg_name)
					.append("&package_md5=").append(pkg_md5)
					.append("&version_name=").append(app_version_number)
					.append("&version_code=").append(app_version)
					.append("&is_first=").append(Utils.getIsFirstLauch(currentActivity));
			// role_login sends exactly server_id, puid and role_id, Uri-encoded; any other event
			// appends every entry of params through map2String.
			if (event.equals("role_login") && params != null) {
				str.append("&server_id=").append(Uri.encode(params.get("server_id")))
						.append("&puid=").append(Uri.encode(params.get("puid")))
						.append("&role_id=").append(Uri.encode(params.get("role_id")));
			}else if (params != null) {
				str.append(map2String(params));
			}
			// A random end_id makes each URL distinct.
			str.append("&end_id=").append(Utils.getRandomStr());

			String reqUrl = http_bi_url + str.toString();
			DoLog.i(reqUrl);
			if (requestQueue == null)
				requestQueue = Volley.newRequestQueue(currentActivity);
			StringRequest strRequest = new StringRequest(Method.GET, reqUrl,
                    new Listener<String>() {

                        @Override
                        public void onResponse(String value) {
                            DoLog.i("upload bi info : " + event + " success");
                        }
                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    DoLog.e(error);
                }
            });
			requestQueue.add(strRequest);
		}
	}
	
	@Override
	public void resume() {
		DoLog.d("resume ");
		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onAcitivtyResume);
		}
	}

	@Override
	public void pause() {
		DoLog.d("pause ");
		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onAcitivtyPause);
		}
	}

	@Override
	public void restart() {
		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onAcitivtyRestart);
		}
		DoLog.d("restart ");
	}

	@Override
	public void enterPlatform() {
		DoLog.d("enterPlatform ");
	}

	@Override
	public void stop() {
		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onAcitivtyStop);
		}
		DoLog.d("stop ");
	}

	@Override
	public void start() {
		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onAcitivtyStart);
		}
		DoLog.d("start ");
	}

	@Override
	public void newIntent(Intent intent) {

		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			BHContext.getInstance().getActivityContext().setIntent(intent);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onAcitivtyNewIntent);
		}
	}

	/**
	 * The request code, result code and intent are put into the shared context before the event
	 * fires, since modules receive nothing else with the event.
	 */
	@Override
	public void activityResult(int requestCode, int resultCode, Intent data) {
		DoLog.d("activityResult ");
		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			BHContext.getInstance().getActivityContext()
					.setRequestCode(requestCode);
			BHContext.getInstance().getActivityContext()
					.setResultCode(resultCode);
			BHContext.getInstance().getActivityContext().setIntent(data);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onActivityResult);
		}
	}

	@Override
	public void configurationChanged(Configuration newConfig) {
		DoLog.d("configurationChanged ");
		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setNewConfig(newConfig);
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onAcitivtyConfigurationChanged);
		}
	}

	/**
	 * The exit log is uploaded after the destroy event has been dispatched, while currentActivity
	 * is still set; uploadClientLog does nothing without it.
	 */
	@Override
	public void destroy() {
		if (BHApplication.isUsed) {
			BHContext.getInstance().getActivityContext()
					.setCurrentActivity(currentActivity);
			ModuleManager.getInstance().tiggerModEvent(
					BHModuleEventType.onAcitivtyDestroy);
		}
		DoLog.d("destroy ");
		uploadClientLog("info", "Do_exit_app", "0", "sdk_init", "1", "-99");
	}

	/**
	 * Central result router: it logs the result, updates state for INIT, LOGIN and LOGOUT, picks
	 * the matching listener, decides whether to deliver it, and for LOGIN uploads the login
	 * outcome. Unknown callback types get no listener but are still logged.
	 */
	protected void callback(Callback callback, ResultStatus status) {
		if (ResultStatus.FINISHED.value() == status.value()) {
			DoLog.d("(callback=" + callback + " ,status=" + status.value()
					+ "_" + status.name() + "_" + status.getReasonPhrase() + ")");
		} else {
			DoLog.e("(callback=" + callback + " ,status=" + status.value() + "_"
					+ status.name() + "_" + status.getReasonPhrase() + ")");
		}
		
		DoListener listener = null;
		switch (callback) {
		case INIT:
			if (status.value() == ResultStatus.FINISHED.value()) {
				initialized = true;
			}
			listener = getInitListener();
			break;
		case LOGIN:
			listener = getLoginListener();
			
			// The first LOGIN FINISHED starts the platform-token fetch; when the handler re-enters
			// here isVerfy is already true, so no second fetch starts.
			if (status.value() == ResultStatus.FINISHED.value()  && !isVerfy) {
				getPtoken();
			}
			break;
		case LOGOUT:
			// A successful logout clears the stored uid and token, so isLogined() becomes false.
			if (status.value() == ResultStatus.FINISHED.value()) {
				UserInfo.getInstance().clean();
			}
			listener = getLogoutListener();
			break;
		case EXIT:
			listener = getExitListener();
			break;
		case PAY:
			listener = getPayListener();
			break;
		case SWITCH_ACCOUNT:
			listener = getSwitchAccountListener();
			break;
		case GLOBAL_PAYINFO:
			listener = getGlobalPayinfoListener();
			break;
		case GLOBAL_PRODUCT:
			listener = getGlobalPayListListener();
			break;
		default:
			break;
		}
		
		// This if has no braces, so the whole ptoken if/else below is its body; nothing happens
		// without a listener or when afterCallback returns false.
		if (listener != null && afterCallback(callback, status))
			
			if (Resource.ptoken() == 1 ) {
				if (callback.name().equals("LOGIN") && status.value() == ResultStatus.FINISHED.value()) {
					if (isVerfy) {
						listener.callback(status.value(), status.getReasonPhrase());
					}
				}else {
					listener.callback(status.value(), status.getReasonPhrase());
					isVerfy = false;
				}
			}else {
				// In other modes the result goes out at once and isVerfy is set, so the block
				// below sees a verified login; without a listener isVerfy stays false and no
				// login_app event is sent.
				isVerfy = true;
				listener.callback(status.value(), status.getReasonPhrase());
			}
		
		// A verified successful login clears isVerfy, sends login_app and logs success. Cancel or
		// failure logs login_fail, an init-failure status logs init_fail, and any other status
		// logs nothing.
		if(callback.equals(Callback.LOGIN)){
			if (isVerfy && status.value() == ResultStatus.FINISHED.value()) {
				isVerfy = false;
				uploadBIInfo("login_app",null);
				uploadClientLog("info", "Do_login_end", getCostTime()+"","sdk_init","1","-99");
			}else if(status.value() != ResultStatus.ERROR_INIT_FAILURE.value() && status.value() != ResultStatus.ERROR_INIT_DO_FAILURE.value()){
				if(status.value() == ResultStatus.ERROR_LOGIN_CANCAL.value() || status.value() == ResultStatus.ERROR_LOGIN_FAILURE.value()){
					uploadClientLog("error", "Do_login_end", getCostTime()+"","sdk_init","0","login_fail");
				}
			}else{
				uploadClientLog("error", "Do_login_end", getCostTime()+"","sdk_init","0","init_fail");
			}
		}
	}

	protected String md5(String source) {
		return CipherUtils.md5(source);
	}

	protected byte[] base64Encode(byte[] rawContent) {
		return com.weldetec.utils.Base64.encode(rawContent);
	}

	/**
	 * Creates an order on the server and passes a reply with code 200 to response. Any other code,
	 * including a missing one, which optInt reads as 0, reports a PAY failure and never calls
	 * response.
	 */
	protected void getOrderInfo(Map<String,String> payInfo,String callBack, final DoResponse<JSONObject> response) {
		String order = payInfo.get("order");
		String amount = payInfo.get("amount");
		String productId = payInfo.get("productId");
		String productName = payInfo.get("productName");
		String paydes = payInfo.get("paydes");
		String device_id = Utils.getDeviceId(currentActivity);

		Map<String, String> params = new TreeMap<String, String>();
		params.put("appId", String.valueOf(configure.getAppId()));
		params.put("channelId", Resource.channel());
		params.put("order", order);
		params.put("puid", mPuid);
		params.put("productId", productId);
		params.put("productName", productName);
		params.put("amount", amount);
		// createTime is the local time as 14 digits, year through second, formatted with the
		// device language's locale.
		params.put("createTime", new SimpleDateFormat("yyyyMMddHHmmss",new Locale(Locale.getDefault().getLanguage())).format(new Date()));

		params.put("callback", callBack);
		params.put("paydes", paydes);
		params.put("debug", String.valueOf(debug));
		params.put("device_id", device_id);
		if (mPuid == null)
			mPuid = "";
		params.put("platformid", mPuid);
		
		params.put("server_id", mServerId);
		params.put("currency", mCurrency);
		params.put("version", "0.3");
		params.put("package", currentActivity.getPackageName());
		params.put("trade_payment", "");
		params.put("gameId", "");
		params.put("cps_channel", "");
		
		if(mRoleId == null)
			mRoleId = "";
		params.put("playerid", mRoleId);
		
		try {
			String apkVersion = String.valueOf(currentActivity.getPackageManager()
					.getPackageInfo(currentActivity.getPackageName(), 0).versionCode);
			params.put("apkVersion", apkVersion);
			String app_version = String.valueOf(currentActivity.getPackageManager()
					.getPackageInfo(currentActivity.getPackageName(), 0).versionName);
			params.put("app_version", app_version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Signed over the raw productName and paydes; both are replaced by URL-encoded values only
		// after signing, so the server must decode them before checking the signature.
		String signature = Signature.newSignature3(params,configure.getAppKey()).toString();
		params.put("signature", signature);
		
		try {
			params.put("productName", URLEncoder.encode(productName, "utf-8"));
			params.put("paydes", URLEncoder.encode(paydes, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DoResponse<JSONObject> accountResponse = new DoResponse<JSONObject>() {

			@Override
			public void exception(Exception ex) {
				callback(Callback.PAY, ResultStatus.ERROR_PAY_DO_FAILURE);
				uploadClientLog("error", "Do_pay_end", "0","sdk_init","0",ex.toString());
				response.exception(ex);
			}

			@Override
			public void success(JSONObject json) {

				if (json.optInt("code") != 200) {
					callback(Callback.PAY, ResultStatus.ERROR_PAY_DO_FAILURE);
					uploadClientLog("error", "Do_pay_end","0","sdk_init","0",json.toString());
					return;
				}
				response.success(json);
			}
		};

		jsonObjectRequest(url() + "/pay_service/create_order", DO_METHOD_POST,
				params, accountResponse, token());
	}

	/**
	 * Validates the caller's order, uploads it signed, and hands the server's reply to
	 * payWithDoParam. Reply and transport failures both report ERROR_PAY_DO_FAILURE.
	 */
	@Override
	public void pay(Map<String, String> payInfo) {
		DoLog.e("weldetec 购买参数 = " + payInfo + " )");
		uploadClientLog("debug", "Do_pay_start", "0", "sdk_init", "1", "-99");
		String order = payInfo.get("order");
		String amount = payInfo.get("amount");
		String productId = payInfo.get("productId");
		String productName = payInfo.get("productName");
		String paydes = payInfo.get("paydes");

		// Checks run in the order order, amount, productId, productName; the first empty one
		// reports its own error code and stops, so only one problem is reported per call.
		if (TextUtils.isEmpty(order)) {
			DoLog.e("订单号不能为空");
			callback(Callback.PAY, ResultStatus.ERROR_PAY_ORDER_NOT_NULL);
			return;
		}
		if (TextUtils.isEmpty(amount)) {
			callback(Callback.PAY, ResultStatus.ERROR_PAY_AMOUNT_NOT_NULL);
			DoLog.e("充值金额不能为空");
			return;
		}
		if (TextUtils.isEmpty(productId)) {
			callback(Callback.PAY, ResultStatus.ERROR_PAY_PRODUCT_ID_NOT_NULL);
			DoLog.e("商品ID不能为空");
			return;
		}
		if (TextUtils.isEmpty(productName)) {
			callback(Callback.PAY, ResultStatus.ERROR_PAY_PRODUCT_NAME_NOT_NULL);
			DoLog.e("商品名称不能为空");
			return;
		}
		// paydes is optional and gets a fixed default, so the signature and request never see it
		// empty.
		if (paydes == null || paydes.equals(""))
			paydes = "WELDETEC";
		String device_id = Utils.getDeviceId(currentActivity);

		Map<String, String> params = new TreeMap<String, String>();
		params.put("appId", String.valueOf(configure.getAppId()));
		params.put("channelId", Resource.channel());
		params.put("order", order);
		params.put("productId", productId);
		params.put("amount", amount);
		params.put("productName", productName);
		params.put("paydes", paydes);
		params.put("debug", String.valueOf(debug));
		params.put("device_id", device_id);
		if (mPuid == null)
			mPuid = "";
		params.put("platformid", mPuid);
		if (mServerId == null)
			mServerId = "";
		params.put("server_id", mServerId);
		params.put("currency", mCurrency);
		params.put("version", "0.3");
		params.put("package", currentActivity.getPackageName());

		try {
			String apkVersion = String.valueOf(currentActivity.getPackageManager()
					.getPackageInfo(currentActivity.getPackageName(), 0).versionCode);
			params.put("apkVersion", apkVersion);
			String app_version = String.valueOf(currentActivity.getPackageManager()
					.getPackageInfo(currentActivity.getPackageName(), 0).versionName);
			params.put("app_version", app_version);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup is logged and the order still goes out, just without
			// apkVersion and app_version.
			e.printStackTrace();
			uploadClientLog("error", "Do_pay_end", "0", "sdk_init", "0", e.toString());
		}

		params.put("trade_payment", "");
		params.put("gameId", "");
		params.put("cps_channel", "");

		if (mRoleId == null)
			mRoleId = "";
		params.put("playerid", mRoleId);

		String signature = Signature.newSignature3(params, configure.getAppKey()).toString();
		params.put("signature", signature);

		try {
			params.put("productName", URLEncoder.encode(productName, "utf-8"));
			params.put("paydes", URLEncoder.encode(paydes, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DoResponse<JSONObject> accountResponse = new DoResponse<JSONObject>() {

			@Override
			public void exception(Exception ex) {
				callback(Callback.PAY, ResultStatus.ERROR_PAY_DO_FAILURE);
				uploadClientLog("error", "Do_pay_end", "0","sdk_init","0",ex.toString());
			}

			@Override
			public void success(JSONObject json) {
				// Here the mere presence of "code" means failure, unlike getOrderInfo, which
				// requires code 200.
				if (json.has("code")) {
					callback(Callback.PAY, ResultStatus.ERROR_PAY_DO_FAILURE);
					uploadClientLog("error", "Do_pay_end", "0","sdk_init","0",json.toString());
					return;
				}
				payWithDoParam(json);
			}
		};

		jsonObjectRequest(url() + "/pay_service/upload_order", DO_METHOD_POST,
				params, accountResponse, token());
	}

	/**
	 * Exchanges a channel token for account data. A transport error goes to listener, but a reply
	 * with "code" is reported as a LOGIN failure through callback and listener is not told.
	 */
	protected void getAccountInfo(String token,
			final DoResponse<JSONObject> listener) {
		final DoResponse<JSONObject> accountResponse = new DoResponse<JSONObject>() {

			@Override
			public void exception(Exception ex) {
				listener.exception(ex);
			}

			@Override
			public void success(JSONObject json) {
				if (json.has("code"))
					callback(Callback.LOGIN, ResultStatus.ERROR_LOGIN_FAILURE);
				else
					listener.success(json);
			}
		};
		final Signature signature = Signature.newSignature(
				configure.getAppId(), channel(), token,
				configure.getAppKey());

		final Map<String, String> params = new HashMap<String, String>();
		params.put("appId", String.valueOf(configure.getAppId()));
		params.put("channelId", Resource.channel());
		params.put("token", token);
		params.put("signature", signature.toString());

		jsonObjectRequest(url() + "/app_service/get_channel_token",
				DO_METHOD_POST, params, accountResponse, token());
	}

	/**
	 * Needs currentActivity to be set, or this throws.
	 */
	protected void runOnUiThread(Runnable r) {
		currentActivity.runOnUiThread(r);
		
	}

	/**
	 * Storing the activity also re-installs the crash handler and re-initialises the module logger
	 * with this instance on every call.
	 */
	@Override
	public void setCurrentActivity(Activity activity) {
		DoLog.d(activity.toString());
		currentActivity = activity;
		initCrashHandler();
		BHLog.init(this);
	}
	
	@Override
	public String ad(){
		DoLog.d(Resource.ad());
		return Resource.ad();
	}
	
	@Override
	public String version(){
		DoLog.d(Resource.version());
		return Resource.version();
	}
	
	@Override
	public String channel(){
		DoLog.d(Resource.channel());
		return Resource.channel();
	}
	
	protected String url(){
		return Resource.url();		
	}
	
	protected String api(){
		return Resource.api();		
	}

	@Override
	public void showSdkInfo() {
		SdkInfoDialog dialog = new SdkInfoDialog(currentActivity);
		dialog.show();
	}

	@Override
	public void setLoginListener(DoListener listener) {
		DoLog.d("");
		this.loginListener = listener;
	}

	@Override
	public void setLogoutListener(DoListener listener) {
		DoLog.d("");
		this.logoutListener = listener;
		
	}

	@Override
	public void setInitListener(DoListener listener) {
		DoLog.d("");
		this.initListener = listener;
	}
	
	@Override
	public void setSwitchAccountListener(DoListener listener) {
		DoLog.d("");
		this.switchAccountListener = listener;
	}
	
	@Override
	public void setExitListener(DoListener listener) {
		DoLog.d("");
		this.exitListener = listener;
	}
	
	@Override
	public void showFloatButton() {
		DoLog.d("showFloatButton ");
	}
	
	@Override
	public void hideFloatButton() {
		DoLog.d("hideFloatButton ");
	}
	
	/**
	 * Decides how to exit from Resource.showExit(): "1" or empty finishes at once, "0" first asks
	 * the server for an exit page, and any other value does nothing. Without a configuration, show
	 * keeps its previous value.
	 */
	@Override
	public void exit() {
		DoLog.d("call exit ");
		if (configure != null) {
			show = Resource.showExit();
			if (show == null || "".equals(show)) {
				show = "1";
			}
			if ("0".equals(show)) {
				if (requestQueue == null)
					requestQueue = Volley.newRequestQueue(currentActivity);
				Listener<String> listener = new Listener<String>() {
					@Override
					public void onResponse(String url) {
						// A reply longer than 25 characters is taken as a page address for the
						// remote dialog, whose button reports EXIT FINISHED; a shorter reply, a
						// missing activity or an existing dialog falls back to the confirm dialog.
						if (currentActivity != null && dialog == null && url.length() > 25) {
							dialog = new ExitDialog(currentActivity, url);
							if (dialog == null) {
								callback(Callback.EXIT, ResultStatus.FINISHED);
							} else {
								dialog.show(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										callback(Callback.EXIT, ResultStatus.FINISHED);
									}
								});
							}
						} else {
							showExitDialog(currentActivity);
						}
					}
				};
				ErrorListener errorListener = new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						DoLog.e(error);
						showExitDialog(currentActivity);
					}
				};

				StringBuffer sb = new StringBuffer();
				// The signature is the MD5 of appId, channel, the word exit and appKey joined by
				// "#", sent with the same values as query parameters.
				sb.append(configure.getAppId()).append("#").append(Resource.channel()).append("#").append("exit").append("#").append(configure.getAppKey());
				String result = CipherUtils.md5(sb.toString());

				StringRequest strRequest = new StringRequest(Method.GET,
						Resource.url()+ "/app_service/get_ad_website_by_appid_and_platform?appId="+ configure.getAppId()+"&platformId="+ Resource.channel()+"&source="+ "exit"+"&signature="+result, listener, errorListener);
				requestQueue.add(strRequest);
			}
		}
		// Reached even when configure is null, as long as an earlier call left show at "1".
		if ("1".equals(show)) {
			callback(Callback.EXIT, ResultStatus.FINISHED);
		}
	}

	/**
	 * Confirm reports EXIT FINISHED; cancel only closes the dialog, so the exit listener hears
	 * nothing. The dialog cannot be dismissed with the back key, and dlg is cleared on either
	 * button so a later exit can show it again.
	 */
	private void showExitDialog(Activity activity) {
		if (dlg == null) {
			dlg = new AlertDialog.Builder(activity)
					.setTitle("退出游戏")
					.setMessage("确认退出游戏?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									callback(Callback.EXIT, ResultStatus.FINISHED);
									dlg = null;
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dlg.dismiss();
									dlg = null;
								}
							}).setCancelable(false).create();
			dlg.show();
		}
	}
	
	/**
	 * 设置debug模式
	 * @param debug debug = 1 正式模式， debug = 0 debug模式
	 */
	public void setDebug(int debug){
		// 0 turns on debug logging in DoLog; the same value is also sent as the debug field of pay
		// and order requests.
		DoLog.d("setDebug(debug="+debug+") " + "debug = 1"+ " 正式模式, debug = 0 debug模式");
		this.debug = debug;
		DoLog.setDebugMode(this.debug == 0); 
	}

	@Override
	public void accountBind() {
		DoLog.i("accountBind");
	}

	public DoListener getInitListener() {
		return initListener;
	}

	public DoListener getLoginListener() {
		return loginListener;
	}

	public DoListener getLogoutListener() {
		return logoutListener;
	}

	@Override
	public void setPayListener(DoListener listener) {
		DoLog.d("");
		payListener = listener;
	}

	public DoListener getPayListener() {
		return payListener;
	}
	
	public DoListener getExitListener() {
		return exitListener;
	}

	public DoListener getSwitchAccountListener() {
		return switchAccountListener;
	}
	
	public String getDeviceUUID() {
		return Utils.getDeviceId(currentActivity);
	}
	
	/**
	 * Reads the build.info resource from the class path; a missing resource or a read error is
	 * logged and gives null.
	 */
	@Override
	public String getBuildVersion(){
		String ret = null;
		try{
			ret = readText(Resource.class.getClassLoader().getResourceAsStream("build.info"));
			DoLog.i("getBuildVersion =" + ret);
		}
		catch(Exception e){
			DoLog.w("getBuildVersion error");
		}
		
		return ret;
	}
	
	/**
	 * Each line is followed by "\n", so the text always ends with a newline; the reader is closed
	 * even if reading fails.
	 */
	private String readText(InputStream is) throws Exception
    {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    	StringBuffer buffer = new StringBuffer("");
    	String str;
    	try {
    	while ((str = reader.readLine()) != null) 
    	{
    	buffer.append(str);
    	buffer.append("\n");
    	}
    	} finally {
    		reader.close();
    	}
    	return buffer.toString(); 
    }

	/**
	 * Stores role data for later orders and logs: zoneId becomes the server id, roleId the role
	 * id, and puid falls back to a fixed test value. The role_login analytics event is sent only
	 * while mEvent is "enterGame".
	 */
	@Override
	public void extendData(Map<String, String> data) {
		DoLog.e("data = " + data);
		Map<String, String> map = new HashMap<String, String>();
		map.put("server_id", data.get("zoneId"));
		if (data.containsKey("puid"))
			map.put("puid", data.get("puid"));
		else
			map.put("puid", "weldetec_test");

		if (data.containsKey("eventId")) {
			mEvent = data.get("eventId");
		}
		map.put("role_id", data.get("roleId"));

		mRoleId = data.get("roleId");
		mPuid = map.get("puid");
		mServerId = map.get("server_id");

		if (mEvent.equals("enterGame")) {
			uploadBIInfo("role_login", map);
		}
	}

	/**
	 * Overwrites mPuid with the "uid" of the stored platform token whenever one parses, which
	 * gives "" if the field is absent; otherwise the value from extendData or the "-99" default is
	 * returned.
	 */
	public String puid() {
		JSONObject jsonObject = null;
		try {
			if (pToken != null)
				jsonObject = new JSONObject(pToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a platform token the puid already known stays.
		if (jsonObject != null)
			mPuid = jsonObject.optString("uid");
		return mPuid;
	}

	/**
	 * In platform-token mode returns the stored "ptoken" field, or "" before the token fetch
	 * succeeds; in other modes returns cptoken(), the combined uid and token.
	 */
	@Override
	public String token() {
		String token = "";
		if (Resource.ptoken() == 1) {
			if (pToken == null || pToken.equalsIgnoreCase("")) {
				
				token = "";
			}else {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(pToken);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				token = jsonObject.optString("ptoken");
			}
		}else {
			token = cptoken();
		}
		return token;
	}

	public void loginThird() {

	}

	/**
	 * Same lazy creation as the request methods, so the queue handed out is the one they use.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(currentActivity);
		return requestQueue;
	}
	
	@Override
	public void onBiEvent(String event, Map<String, String> map) {
		DoLog.d("bievent = " + event + " data = " + map.toString());
		uploadBIInfo(event,map);
	}

	@Override
	public void login(int i) {

	}

	/**
	 * No product information is supported at this level; every call reports
	 * ERROR_GET_PRODUCT_UNSUPPORT, and subclasses must override this to support it.
	 */
	public void getGlobalPayinfo() {
		callback(Callback.GLOBAL_PAYINFO, ResultStatus.ERROR_GET_PRODUCT_UNSUPPORT);
	}

	public void setGlobalPayInfoListener(DoListener listener) {
		DoLog.d("");
		globalPayinfoListener = listener;
	}

	public DoListener getGlobalPayinfoListener() {
		return globalPayinfoListener;
	}
	
	public void serviceInvoke(DoRequest doRequest, DoResponseBlock doResponseBlock){
		BeeHive.getInstance().serviceInvoke(doRequest,doResponseBlock);
	}

	/**
	 * On success the listener is called directly with FINISHED and the reply text, bypassing
	 * callback, so afterCallback and the result logging do not apply; on error an analytics event
	 * is sent and the failure goes through callback.
	 */
	public void getGlobalProductList(String currency){
		DoResponse<JSONObject> response = new DoResponse<JSONObject>() {
			@Override
			public void exception(Exception ex) {
				onBiEvent("WeldeTecGetProductListError",new HashMap<String, String>());
				callback(Callback.GLOBAL_PRODUCT, ResultStatus.ERROR_GET_PRODUCT_LIST_UNSUPPORT);
			}
			@Override
			public void success(JSONObject json) {
				DoListener listener = getGlobalPayListListener();
				if (null != listener){
					listener.callback(ResultStatus.FINISHED.value(), json.toString());
				}
			}
		};
		
		// Only the exact string "all" asks for every currency; anything else, including null,
		// requests the single currency given.
		String type = "all".equals(currency) ? "all" : "one";
		String signature = Signature.newSignature(configure.getAppId(), Resource.channel(), configure.getAppKey()).toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", configure.getAppId());
		params.put("channelId", Resource.channel());
		params.put("signature", signature);
		params.put("type", type);
		params.put("currency", currency);
		String getUrl = URLHelper.genUrl(url() + "/app_service/get_app_product_by_app_id_channel_id_all", params);

		jsonObjectRequest(getUrl,DO_METHOD_GET, response);
	}

	public void setGlobalPayListListener(DoListener listener) {
		DoLog.d("");
		globalPayListListener = listener;
	}

	public DoListener getGlobalPayListListener() {
		return globalPayListListener;
	}

	public void setCurrency(String currency) {
		mCurrency = currency;
	}


	/**
	 * Reorders the arguments into uploadClientLog's order and fixes err_msg at "-99".
	 */
	public void sendLog(String level, String errorCode, String status, String module, String log) {
		uploadClientLog(level,module,log,errorCode,status,"-99");
	}

	/**
	 * Sends one client-log record as a GET query string. errorCode is sent as log_type, and
	 * missing device, channel or server values become "-99". Does nothing without a current
	 * activity.
	 */
	public void uploadClientLog(String level, String module, String log,String errorCode,String status,String errmsg){
    	if (currentActivity == null)
    		return;
    	String url = "http://acc.stats-host.example/a.png?";
    	if (url().contains("hk.client.game-portal.example") ||
    			url().contains("hg.client.game-portal.example") ||
    			url().contains("jp.client.game-portal.example")) {
			url = "http://acchk.stats-host.example/a.png?";
		}
    	Locale curLocale = currentActivity.getResources().getConfiguration().locale;
    	String country = curLocale.getCountry();
    	if (country == null)
    		country = "-99";
    	StringBuffer str = new StringBuffer();
    	 try {
			 String channel_id = Resource.channel();
			 if(channel_id == null || channel_id.equals("")){
				 channel_id = "-99";
			 }
			 String server_id = mServerId;
			 if(server_id == null){
				 server_id = "-99";
			 }
			 String device_id = Utils.getDeviceId(currentActivity);
			 if(device_id == null){
				 device_id = "-99";
			 }
			 // The same static session id is sent with every log from this process.
			 String session_id = mSession;
			 String device_type = Utils.getDeviceType();
			 if(device_type == null){
				 device_type = "-99";
			 }
			 String device_os = Utils.getDeviceOs();
			 if(device_os == null){
				 device_os = "-99";
			 }
			 String package_name = currentActivity.getPackageName();
			 String package_md5 = "-99";
			 android.content.pm.Signature sigs[] = currentActivity.getPackageManager().getPackageInfo(package_name, PackageManager.GET_SIGNATURES).signatures;
			 for(android.content.pm.Signature sig : sigs) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(sig.toByteArray());
				package_md5 = android.util.Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT);
			}
			 String version_name = currentActivity.getPackageManager().getPackageInfo(package_name,0).versionName;
			 int version_code = currentActivity.getPackageManager().getPackageInfo(package_name, 0).versionCode;
			 // A random end_id from 0 to 99999998 makes each log URL distinct.
			 int end_id =  new Random().nextInt(99999999);
			 
			 str.append("app_id=").append(URLEncoder.encode(String.valueOf(configure.getAppId()),"UTF-8"));
			 str.append("&ts=").append(URLEncoder.encode(String.valueOf(System.currentTimeMillis()),"UTF-8")); 
			 str.append("&channel_id=").append(URLEncoder.encode(channel_id,"UTF-8"));
			 str.append("&server_id=").append(URLEncoder.encode(server_id,"UTF-8"));
			 str.append("&device_id=").append(URLEncoder.encode(device_id,"UTF-8"));
			 str.append("&session_id=").append(URLEncoder.encode(session_id,"UTF-8"));
			 str.append("&device_type=").append(URLEncoder.encode(device_type,"UTF-8"));
			 str.append("&device_os=").append(URLEncoder.encode(device_os,"UTF-8"));
			 str.append("&package_name=").append(URLEncoder.encode(package_name,"UTF-8"));
			 str.append("&package_md5=").append(URLEncoder.encode(package_md5,"UTF-8"));
			 str.append("&version_name=").append(URLEncoder.encode(version_name,"UTF-8"));
			 str.append("&version_code=").append(URLEncoder.encode(String.valueOf(version_code),"UTF-8"));
			 str.append("&puid=").append(URLEncoder.encode(mPuid,"UTF-8"));
			 str.append("&country=").append(URLEncoder.encode(country,"UTF-8"));
			 str.append("&os_type=").append(URLEncoder.encode("ANDROID","UTF-8"));
			 str.append("&level=").append(URLEncoder.encode(level,"UTF-8"));
			 str.append("&log_type=").append(URLEncoder.encode(errorCode,"UTF-8"));
			 str.append("&status=").append(URLEncoder.encode(status,"UTF-8"));
			 str.append("&module=").append(URLEncoder.encode(module,"UTF-8"));
			 str.append("&log=").append(URLEncoder.encode(log,"UTF-8"));
			 str.append("&err_msg=").append(URLEncoder.encode(errmsg,"UTF-8"));
			 str.append("&end_id=").append(URLEncoder.encode(String.valueOf(end_id),"UTF-8"));
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		 // the log is sent even when collecting the parameters failed part way
		 String mUrl = url + str.toString();
		 DoLog.i(mUrl);
		 // Crash logs are handed to DoLogUploadService through startService instead of the shared
		 // request queue; every other module uses stringRequest, and the result is only logged.
		 if(module.equals("Crash")){
			 Intent intent = new Intent(currentActivity,DoLogUploadService.class); 
			 intent.putExtra("log", mUrl);
			 currentActivity.startService(intent);
		 }else{
			 stringRequest(mUrl, null, new DoResponse<String>() {

				@Override
				public void exception(Exception ex) {
					DoLog.i("client log upload failed");
				}

				@Override
				public void success(String result) {
					DoLog.i("client log upload success");
				}
				 
			});
		 }
    }
}
