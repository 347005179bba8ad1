/*
 * Routes calls addressed by string to service objects created by reflection. Registration fills a
 * concurrent map from a name to a ServiceBean, either from the asset JSON named by the context or
 * through registerService, so setWholeContext must run before registerLocalServices. invoke checks
 * the request and splits its url into a service and a method. It then gets an instance through
 * createServiceByName, finds a method taking (DoRequest, DoModuleResponseBlock), runs any format
 * checks and calls the method with a BHCallbackWraper around the caller's block. Failures after
 * the null checks reach the caller through that block as a DoResponse carrying an ErrorCode, not
 * as thrown exceptions.
 */
package com.sdk.beehive.service;

import android.app.Application;
import android.text.TextUtils;

import com.sdk.beehive.base.BHCallbackWraper;
import com.sdk.beehive.base.DoException;
import com.sdk.beehive.base.DoModuleResponseBlock;
import com.sdk.beehive.base.DoResponseBlock;
import com.sdk.beehive.base.ParamCheck;
import com.sdk.beehive.beans.BHContext;
import com.sdk.beehive.beans.DoRequest;
import com.sdk.beehive.beans.DoResponse;
import com.sdk.beehive.enums.ErrorCode;
import com.sdk.beehive.interfaces.IServiceProtocol;
import com.sdk.beehive.util.BHLog;
import com.sdk.beehive.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManager {

	private BHContext wholeContext;
	/**
	 * The key is the service's short name: registerLocalServices uses the serviceClass text from
	 * the JSON, and registerService the interface's simple name. The JSON loader overwrites an
	 * existing key, while registerService refuses it.
	 */
	private Map<String,ServiceBean> serviceInstanceMap = new ConcurrentHashMap<String, ServiceBean>();

	/** 单例 */

	private ServiceManager() {
	}

	private static class SingletonHolder {
		private static ServiceManager INSTANCE = new ServiceManager();
	}

	public static ServiceManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Looks up by the simple class name, the key registerService uses; null when no service is
	 * registered under it or its instance cannot be made.
	 */
	public IServiceProtocol createService(Class<?> clazz) {
		BHLog.i(clazz.getSimpleName());
		ServiceBean bean = createServiceByName(clazz.getSimpleName()); 
		return bean == null ? null : bean.instance;
	}

	/**
	 * Returns the shared bean from the map, not a copy. A service whose instance reports
	 * singleton() is reused from then on. Any other service gets a fresh instance on each call,
	 * which replaces the bean's instance. Any reflection failure, including a class that does not
	 * implement IServiceProtocol, returns null.
	 */
	public ServiceBean createServiceByName(String serviceName) {
		BHLog.i(serviceName);
		ServiceBean bean = serviceInstanceMap.get(serviceName);
		if(bean == null) {
			BHLog.e("服务 " + serviceName + " 找不到!");
			return null;
		} else {
			try {
				BHLog.i("start instance " + bean.serviceName);
				// isSingle only becomes true after an instance has been created, so the first call
				// always creates one.
				if(bean.isInit && bean.isSingle) {
					BHLog.i("服务 " + serviceName + " 单例运行, 直接返回");
				} else {
					IServiceProtocol protocol = (IServiceProtocol) Class.forName(bean.serviceImp).newInstance();
					bean.isInit = true;
					bean.instance = protocol;
					if(protocol.singleton()) {
						bean.isSingle = true;
					}
					BHLog.i(" instance " + bean.serviceName + " sucess");
				}  
			} catch (ClassNotFoundException e) {
				BHLog.e(serviceName + e);
				return null;
			} catch (InstantiationException e) {
				BHLog.e(serviceName + e);
				return null;
			} catch (IllegalAccessException e) {
				BHLog.e(serviceName + e);
				return null;
			} catch (Exception e) {
				BHLog.e(serviceName + e);
				return null;
			}
		}
		return bean;
	}

	/**
	 * @return 本应用的全局context
	 */
	public BHContext getWholeContext() {
		return wholeContext;
	}

	public void invoke(DoRequest request, DoResponseBlock response) {
		BHLog.i("request = " + request + " response = " + response);
		//检验一系列的服务消息调用参数
		if(!checkParams(request, response)) return;
		if(!checkUrl(request)) {
			errorCallback(request, response, ErrorCode.ERROR_INNER_URL_ERROR);
			return;
		}
		String url = request.getUrl();
		String[] urls = url.split("/");
		// Indexing is within bounds because checkUrl accepts only urls that split into exactly two
		// parts; for example "pay/order" gives service "pay" and method "order".
		final String methodName = urls[1];
		final String serviceName = urls[0];
		ServiceBean serviceBean = createServiceByName(serviceName);
		if(serviceBean == null ) {
			errorCallback(request, response, ErrorCode.ERROR_INNER_MODULE_MISSING);
			return;
		}

		// getDeclaredMethods lists only methods declared on the implementation class itself, so
		// inherited methods are never matched.
		Method method = Utils.getSuitMethodInArray(serviceBean.instance.getClass().getDeclaredMethods(), methodName,
				new Class[]{DoRequest.class,DoModuleResponseBlock.class});
		if(method == null) {
			BHLog.e("服务 " + serviceBean + " 找不到方法 " +  methodName);
			errorCallback(request, response, ErrorCode.ERROR_INNER_METHOD_MISSING);
			return;
		} else {
			// The caller learns only that a check failed; the failing rule itself is only logged.
			ParamCheck check = checkParamFormat(serviceBean, methodName, request);
			if(check != null) {
				errorCallback(request, response, ErrorCode.ERROR_INNER_PARAM_FORMAT_ERROR);
				return;
			}
		}
		Exception ex = null;
		try {
			BHCallbackWraper bHCallbackWraper = new BHCallbackWraper(request, response);
			// The service replies through the wrapper, not the original block. Exceptions thrown
			// inside the service method arrive wrapped in InvocationTargetException.
			method.invoke(serviceBean.instance, request, bHCallbackWraper);
		} catch (IllegalAccessException e) {
			ex = e;
		} catch (IllegalArgumentException e) {
			ex = e;
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			ex = e;
			e.printStackTrace();
		} catch (Exception e) {
			ex = e;
		}
		// Every invocation failure maps to ERROR_INNER_UNKOWN, and the caught exception's stack
		// trace is copied onto the new DoException.
		if(ex != null) {
			BHLog.e("service Invoke excption serviceName = " + serviceName + " exception = " + ex.getStackTrace() );
			DoException be = new DoException(ErrorCode.ERROR_INNER_UNKOWN);
			be.setStackTrace(ex.getStackTrace());
			errorCallback(request, response, be);
		}
	}

	public void registerAnnotationServices() {

	}

	/**
	 * 找到本地的service进行注册
	 */
	public void registerLocalServices() {
		BHLog.printStack();
		Application application = BHContext.getInstance().getApplicationContext().getApplication();
		BHLog.i("service config path = " +  wholeContext.getServiceConfigName());
		String jsonString = Utils.readFromAssets(application, wholeContext.getServiceConfigName());
		BHLog.i("service config content = " + jsonString);
		if(jsonString == null) {
			BHLog.i("本地没有serverjson本件 " + jsonString);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Requires a top-level serviceClasses array. A missing field in any item ends the loop
			// through JSONException, and the items already put stay in the map.
			JSONArray jsonArray = jsonObject.getJSONArray("serviceClasses");
			for(int i=0;i<jsonArray.length();i++) {
				JSONObject child = jsonArray.getJSONObject(i);
				String serviceClass = child.getString("serviceClass");
				String serviceImpl = child.getString("serviceImpl");
				ServiceBean serviceBean = new ServiceBean(serviceClass,serviceImpl);
				BHLog.i("serviceRegister serviceBean = " + serviceBean);
				// A repeated serviceClass replaces the earlier entry and discards any instance it
				// held.
				serviceInstanceMap.put(serviceClass, serviceBean);
			}
		} catch (JSONException e) {
			BHLog.i("serverjson格式错误 = " + jsonString);
		}
	}

	/**
	 * 注册动态的服务
	 */
	public void registerService(Class<?> service,Class<?> implClass) {
		BHLog.i("service = " + service.getSimpleName() + " implClass = " + implClass.getSimpleName());
		// The implementation must be the service type or a subtype of it; otherwise nothing is
		// registered and only an error is logged.
		if(!service.isAssignableFrom(implClass)) {
			BHLog.e(implClass + " 没有从 " + service +" 继承 ");
		} else {
			String serviceName = service.getSimpleName();
			if(serviceInstanceMap.containsKey(serviceName)) {
				BHLog.e(service + " 服务已经注册过了");
			} else {
				serviceInstanceMap.put(serviceName, new ServiceBean(serviceName,implClass.getName()));
			}
		}
	}

	public void setWholeContext(BHContext context) {
		this.wholeContext = context;
	}

	/*
	 * 如果有异常返回异常，没有则返回null
	 */
	private ParamCheck checkParamFormat(ServiceBean serviceBean,
			final String method,
			DoRequest request) {
		// Rules come from a field named after the method plus "Checks"; for example, method order
		// reads orderChecks. If there is no such field, no validation runs.
		ParamCheck[] checkList = Utils.getSuitField(serviceBean.instance, method +"Checks",ParamCheck[].class);
		if(checkList == null){
			BHLog.i(request.getUrl() + "没有校验规则!!");
			return null;
		}
		// A non-null result means a rule failed; it is logged together with every rule and the raw
		// params, then returned.
		ParamCheck check = Utils.checkParamList(request.parse(), checkList);
		if(check != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			for(ParamCheck c : checkList) {
				sb.append(c.toString());
			}
			BHLog.e("参数格式校验错误 " + serviceBean + "\n 错误 --> " +  check + "  params = " + request.getParams() + "\n checkRules = " + "\n" + sb.append("]").toString());
			return check;
		}
		return null;
	}

	private boolean checkParams(DoRequest request, DoResponseBlock response) {
		boolean valid = true;
		BHLog.i("start chack params => request = " + request + " response = " + response);
		if(response == null) {
			BHLog.e("DoResponseBlock 不能为空 request = " + request + " response = " + response);
			valid = false;
		} else if(request == null) {
			BHLog.e("request 不能为空 request = " + request + " response = " + response);
			errorCallback(request, response, ErrorCode.ERROR_INNER_REQUEST_MISSING);
			valid = false;
		} else {
			BHLog.i("start chack ok params => request = " + request + " response = " + response);
		}
		return valid;
	}

	/**
	 * Takes the error code from the exception itself, so the response and the exception carry the
	 * same code.
	 */
	private void errorCallback(DoRequest request, DoResponseBlock response, DoException exception) {
		DoResponse doResponse = new DoResponse();
		doResponse.setRequest(request);
		doResponse.setErrorCode(exception.errorCode);
		response.callback(doResponse, exception);
	}

	private void errorCallback(DoRequest request, DoResponseBlock response, ErrorCode errorCode) {
		DoResponse doResponse = new DoResponse();
		doResponse.setRequest(request);
		doResponse.setErrorCode(errorCode);
		response.callback(doResponse,new DoException(errorCode));
	}

	private boolean checkUrl(DoRequest request) {
		boolean valid = true;
		BHLog.i("start check request url = " + request.getUrl() + " request " + request);
		// TextUtils.isEmpty treats null and "" alike, so a missing url fails before split is ever
		// called.
		if(TextUtils.isEmpty(request.getUrl())) {
			valid = false;
			BHLog.e("BHServiceManager checkrequest url is null request " + request);
		} else if(request.getUrl().split("/").length != 2) {
			valid = false;
			BHLog.e("BHServiceManager checkrequest url,url format error,url should be module/method request " + request);
		} else {
			BHLog.i("BHServiceManager checkrequest ok request " + request);
		}
		return valid;
	}

	static class ServiceBean implements Cloneable{
		private String serviceName; 
		private String serviceImp; 
		/**
		 * isInit and isSingle together decide reuse in createServiceByName; both start false.
		 */
		public boolean isInit;
		public boolean isSingle;
		public IServiceProtocol instance;
		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
		public ServiceBean(String serviceName, String serviceImp) {
			super();
			this.serviceName = serviceName;
			this.serviceImp = serviceImp;
			this.isInit = false;
			this.isSingle = false;
		}

		@Override
		public String toString() {
			return "ServiceBean serviceName = "  + serviceName + " serviceImp = " + serviceImp;
		}

	}

}
