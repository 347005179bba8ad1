/*
 * Checks parameter maps and JSON objects against ParamCheck rules and converts numeric values to
 * the declared types. It also finds methods by name and argument classes through reflection.
 * checkParamList relies on checkParamType for numeric conversion, while getSuitMethodInArray pairs
 * boxed argument classes with primitive parameters and otherwise falls back to assignability.
 * Descriptions of the form name(Type1,Type2) come from classesToStr and appear in the lookup's log
 * lines. The remaining helpers read asset text files and split dotted names.
 */
package com.sdk.beehive.util;

import android.content.Context;

import com.sdk.beehive.base.ParamCheck;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Each argument must be non-null because its runtime class comes from getClass; for example,
	 * (5, "a") gives "(Integer,String)".
	 */
	public static String argsToString(Object... params) {
		Class<?>[] types = new Class[params.length];
		for (int i = 0; i < params.length; i++) {
			types[i] = params[i].getClass();
		}
		return Utils.classesToStr(types);
	}

	/**
	 * Returns false without an error message when params is null. A missing optional key passes. A
	 * present key must already be an instance of the declared type, with no numeric conversion, so
	 * an Integer fails a Long rule. The do-while(false) exists only so that break can jump to the
	 * return.
	 */
	public static boolean checkParam(JSONObject params, ParamCheck paramCheck) {
		boolean result = false;
		do {
			if (params == null) {
				break;
			}
			if (params.has(paramCheck.getParamName()) || !paramCheck.isMust()) {
				try {
					if (params.has(paramCheck.getParamName())) {
						Object object = params.get(paramCheck.getParamName());
						if (!paramCheck.getParamType().isInstance(object)) {
							paramCheck.setErrorMsg(paramCheck.getParamName()
									+ " 参数类型错误! 要求类型为 "
									+ paramCheck.getParamType().getSimpleName()
									+ " 传递的类型为 "
									+ object.getClass().getSimpleName());
							break;
						}
					}
					result = true;
				} catch (JSONException e) {
					e.printStackTrace();
					paramCheck.setErrorMsg(paramCheck.getParamName() + " 参数找不到!");
				}

			} else {
				// 没有必要的参数.
				paramCheck.setErrorMsg(paramCheck.getParamName() + " 参数找不到!");
			}
		} while (false);
		return result;
	}

	/**
	 * Checks the rules in order and stops at the first failure, returning that ParamCheck with its
	 * error message set; it returns null when every rule passes. Values converted by
	 * checkParamType are written back into param, so the caller's map changes; for example,
	 * Integer 7 under a long rule becomes Long 7. A null map, as a request without params parses
	 * to, is checked as an empty one.
	 */
	public static ParamCheck checkParamList(Map<String, Object> param,
			ParamCheck[] paramList) {
		ParamCheck paramCheck = null;
		if (param == null)
			param = new HashMap<String, Object>();
		for (ParamCheck check : paramList) {
			paramCheck = check;
			if (param.containsKey(paramCheck.getParamName())
					|| !paramCheck.isMust()) {
				if (param.containsKey(paramCheck.getParamName())) {
					Object object = param.get(paramCheck.getParamName());
					Object round = checkParamType(object,
							paramCheck.getParamType());
					if (round == null) {
						paramCheck.setErrorMsg(paramCheck.getParamName()
								+ " 参数类型错误! 要求类型为 "
								+ paramCheck.getParamType().getSimpleName()
								+ " 传递的类型为 "
								+ (object == null ? null : object.getClass().getSimpleName()));
						break;
					} else if (object != round) {
						param.remove(paramCheck.getParamName());
						param.put(paramCheck.getParamName(), round);
					}
				}
			} else {
				// 没有必要的参数.
				paramCheck.setErrorMsg(paramCheck.getParamName() + " 参数找不到!");
				break;
			}
			// Cleared so that a loop that ends without a break returns null; an empty paramList
			// also returns null.
			paramCheck = null;
		}
		return paramCheck;
	}

	/**
	 * 检测对象是否能从Json类型转换成定义的类型.
	 * 
	 * @param object
	 *            Json的对象
	 * @param modelParamType
	 *            定义的对象
	 * @return 转换后的对象, 不能转换时返回null
	 */
	private static Object checkParamType(Object object, Class<?> modelParamType) {
		// int and long are swapped for their wrappers because isInstance on a primitive class
		// never returns true.
		if (int.class == modelParamType) {
			modelParamType = Integer.class;
		}
		if (modelParamType == long.class) {
			modelParamType = Long.class;
		}
		if (((modelParamType == String.class)
				|| (modelParamType == Integer.class) || (modelParamType == Long.class))
				&& modelParamType.isInstance(object)) {
			return object;
		}
		// An Integer or Long becomes a Double by parsing its text, so Integer 3 gives 3.0; a
		// String under a double rule falls through to null.
		if (modelParamType == Double.class || modelParamType == double.class) {
			if (Integer.class.isInstance(object)
					|| Long.class.isInstance(object)) {
				object = Double.parseDouble(object.toString());
				return object;
			} else if (Double.class.isInstance(object)) {
				return object;
			}
		}
		// Only Integer and Double are accepted for float, so a Long value returns null.
		if (modelParamType == Float.class || modelParamType == float.class) {
			if (Integer.class.isInstance(object)) {
				object = Float.parseFloat(object.toString());
				return object;
			} else if (Double.class.isInstance(object)) {
				object = Float.parseFloat(object.toString());
				return object;
			}
		}

		// Reached for Long only when the value is an Integer, so 7 becomes Long 7; every other
		// combination not returned above ends as null.
		if (modelParamType == Long.class && Integer.class.isInstance(object)) {
			object = Long.parseLong(object.toString());
		} else
			object = null;
		return object;
	}

	/**
	 * class名称数组 转 方法描述 <br>
	 * (类型1,类型2,类型3)
	 */
	public static String classesToStr(Class<?>[] classes) {
		// For example, {int.class, String.class} gives "(int,String)".
		if (classes.length == 0) {
			return "()";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		for (int i = 0; i < classes.length; i++) {
			sb.append(classes[i].getSimpleName());
			if (i != classes.length - 1) {
				sb.append(",");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 分析类的实现接口。
	 * <p>
	 * 包括父类和所有实现的接口
	 * 
	 * @param cls
	 *            类的Class
	 * @return 类所有的Interface的List 如果没有Interface返回新的空的List
	 */
	public static List<Class<?>> getAllInterfaces(final Class<?> cls) {
		// Returns null for a null class; otherwise returns a list, which is empty when nothing is
		// implemented.
		List<Class<?>> list = null;
		if (cls == null) {
			return null;
		} else {
			// The LinkedHashSet keeps discovery order and drops interfaces that are reachable by
			// more than one path.
			final LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<Class<?>>();
			getAllInterfaces(cls, interfacesFound);
			list = new ArrayList<Class<?>>(interfacesFound);
		}
		return list;
	}

	private static void getAllInterfaces(Class<?> cls,
			final HashSet<Class<?>> interfacesFound) {
		// Walks up the superclass chain and recurses into each directly implemented interface not
		// seen before, to collect its superinterfaces. Because add returns false for a repeat,
		// shared parents are scanned only once.
		while (cls != null) {
			final Class<?>[] interfaces = cls.getInterfaces();

			for (final Class<?> i : interfaces) {
				if (interfacesFound.add(i)) {
					getAllInterfaces(i, interfacesFound);
				}
			}

			cls = cls.getSuperclass();
		}
	}

	/**
	 * 获取指定类自身声明的所有方法.
	 * 
	 * @param cls
	 *            Class对象
	 * @return 声明的方法数组
	 */
	public static Method[] getInterFaceMethod(final Class<?> cls) {
		// getDeclaredMethods returns only the methods cls itself declares, including non-public
		// ones, and none that are inherited.
		return cls.getDeclaredMethods();
	}

	public static Method[] getInterFaceMethod(String interfaceName) {
		Method[] methods = null;
		try {
			// Returns null if the name cannot be resolved, and the failure goes through BHLog.e,
			// which can also upload it.
			Class c = Class.forName(interfaceName);
			methods = getInterFaceMethod(c);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			BHLog.e("找不到接口 " + interfaceName);
		}

		return methods;
	}

	/**
	 * 获取方法的描述。 <br>
	 * 形如 openFloatView(XXXConfig) <br>
	 * XXX_1030000(BH_Config,Onwer,ICallBack)
	 * 
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数列表
	 */
	public static String getMethodDescription(String methodName, Object... params) {
		// For example, ("pay", 1, "x") gives "pay(Integer,String)"; arguments show as their boxed
		// runtime classes, whereas the Method overload prints primitives as int.
		return methodName + argsToString(params);
	}

	/**
	 * 获取方法的描述。 <br>
	 * 形如 openFloatView(XXXConfig) <br>
	 * XXX_1030000(BH_Config,Onwer,ICallBack)
	 */
	public static String getMethodDescription(Method m) {
		StringBuffer sb = new StringBuffer();
		sb.append(m.getName());
		Class<?>[] cs = m.getParameterTypes();
		sb.append(Utils.classesToStr(cs));
		return sb.toString();
	}

	public static <T> T getSuitField(Object object, String filedName,
			Class<T> typeCls) {
		T result = null;
		if (object == null) {
			return null;
		}
		// Looks only at fields declared by the runtime class, not by its superclasses. The field
		// type must equal typeCls exactly, so an int field requested with Integer.class gives
		// null; any exception also gives null.
		Class cls = object.getClass();
		try {
			Field field = cls.getDeclaredField(filedName);
			field.setAccessible(true);
			if (field.getType() == typeCls) {
				result = (T) field.get(object);
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 在数组中找到对应的方法. <br>
	 * 寻找过程中对参数是int、byte、long等进行校验. <br>
	 * 利用isAssignableFrom()函数对Object的向上传递和各种接口转换进行了校验.
	 * 
	 * @see Class#isAssignableFrom(Class)
	 * @param methods
	 *            所有的方法列表
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数列表
	 * @return 如果没有找到返回null
	 */
	public static Method getSuitMethodInArray(final Method[] methods,
			final String methodName, final Class<?>[] params) {
		// Returns the first method in array order whose name and parameter count match and whose
		// every parameter accepts the given class.
		BHLog.i("寻找函数: " + methodName + Utils.classesToStr(params));
		// 对所有函数进行循环.
		for (Method method : methods) {
			// 寻找到名称相同的函数. 也可能是重载函数.
			if (method.getName().equals(methodName)) {
				Class<?>[] typeCls = method.getParameterTypes();
				// 参数个数相同.
				if (typeCls.length == params.length) {
					boolean isPerfect = true;
					// The loop keeps going after a mismatch so that each failing overload is
					// logged; isPerfect remembers whether any parameter failed.
					for (int i = 0; i < typeCls.length; i++) {
						Class<?> cls = typeCls[i];
						boolean isSuit = false;
						/**
						 * if逻辑中第一种.有可能定义类型是 Object.<br>
						 * 形参是 XXX.这种情况下是不能用getClass()的. <br>
						 * 用参数类型即可.
						 */
						if (cls == params[i]) {
							isSuit = true;
						} else if (cls == int.class
								&& params[i] == Integer.class) {
							isSuit = true;
						} else if (cls == byte.class && params[i] == Byte.class) {
							isSuit = true;
						} else if (cls == long.class && params[i] == Long.class) {
							isSuit = true;
						} else if (cls == short.class
								&& params[i] == Short.class) {
							isSuit = true;
						} else if (cls == float.class
								&& params[i] == Float.class) {
							isSuit = true;
						} else if (cls == double.class
								&& params[i] == Double.class) {
							isSuit = true;
						} else if (cls == char.class
								&& params[i] == Character.class) {
							isSuit = true;
						} else if (cls.isAssignableFrom(params[i])) {
							isSuit = true;
						}
						if (!isSuit) {
							BHLog.i("您要调用的函数是否为: "
									+ methodName
									+ classesToStr(typeCls)
									+ "? 请检查参数类型是否正确!");
							isPerfect = false;
						}
					}
					if (isPerfect) {
						BHLog.i("找到函数:" + method.getName()
								+ classesToStr(typeCls));
						// Made accessible so that non-public methods found through
						// getDeclaredMethods can be invoked.
						method.setAccessible(true);
						return method;
					}
				} else {
					BHLog.i("发现重载函数: " + methodName + classesToStr(typeCls));
				}
			}
		}
		return null;
	}

	/**
	 * 在数组中找到对应的方法. <br>
	 * 寻找过程中对参数是int、byte、long等进行校验. <br>
	 * 利用isAssignableFrom()函数对Object的向上传递和各种接口转换进行了校验.
	 * 
	 * @see Class#isAssignableFrom(Class)
	 * @param methods
	 *            所有的方法列表
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数列表
	 * @return 如果没有找到返回null
	 */
	public static Method getSuitMethodInArray(final Method[] methods,
			final String methodName, Object... params) {
		// Arguments must be non-null, since each one is reduced to its runtime class; a String
		// passed for an Object parameter then matches through isAssignableFrom.
		Class<?>[] classes = new Class[params.length];
		for (int i = 0; i < params.length; i++) {
			classes[i] = params[i].getClass();
		}

		return getSuitMethodInArray(methods, methodName, classes);
	}

	/**
	 * 判断这个对象是否实现了对应的接口.
	 * 
	 * @param interfaceName
	 *            接口的名字
	 */
	public static boolean isObjectImplementsInterface(final Object object,
			final String interfaceName) {
		boolean result = false;
		// object must be non-null. Only simple names are compared, so interfaces that share a
		// simple name in different packages all match, and inherited interfaces count through
		// getAllInterfaces.
		List<Class<?>> interfaceList = getAllInterfaces(object.getClass());
		for (Class cls : interfaceList) {
			if (cls.getSimpleName().equals(interfaceName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 从Assets文件夹中读取 appkeys.json.
	 * 
	 * @param context
	 *            上下文
	 * @return 如果没读取成功返回 null
	 */
	public static String readAppkeysFromAssets(Context context) {
		String json = null;
		if (context == null) {
			BHLog.e("未设置 Context 请调用setContext(Context)");
		} else {
			try {
				// Reads the asset into a buffer sized by available() and decodes it with the
				// platform default charset; any exception returns null after logging through
				// BHLog.e.
				InputStream is = context.getAssets().open("appkeys.json");
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				json = new String(buffer);
			} catch (Exception e) {
				e.printStackTrace();
				BHLog.e("读取配置表失败请检查工程目录下 assets/appkeys.json");
			}
		}
		return json;
	}

	/**
	 * 从Assets文件夹中读取文本文件.
	 * 
	 * @param context
	 *            上下文
	 * @param fileName
	 *            文件名
	 * @return 如果没读取成功返回 null
	 */
	public static String readFromAssets(Context context, String fileName) {
		String json = null;
		if (context == null) {
			BHLog.e("未设置 Context 请调用setContext(Context)");
		} else {
			try {
				// Reads the named asset the same way as readAppkeysFromAssets; the logged message
				// is the same whatever fileName is.
				InputStream is = context.getAssets().open(fileName);
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				json = new String(buffer);
			} catch (Exception e) {
				BHLog.e("读取配置表失败请检查工程目录下 assets/doplatform.json");
			}
		}
		return json;
	}

	/**
	 * 切割方法名
	 * 
	 * <p>
	 * widget.FloatView
	 * <p>
	 * FloatView
	 */
	public static String splitLastMethodName(String methodName) {
		// Keeps the text after the last dot, so "a.widget.FloatView" gives "FloatView"; a name
		// without a dot is returned unchanged.
		int lastIndexOf = methodName.lastIndexOf(".");
		if (lastIndexOf != -1) {
			methodName = methodName.substring(lastIndexOf + 1);
		}
		return methodName;
	}

	/**
	 * 切割方法名
	 * 
	 * <p>
	 * com.XXX.YYY.widget.FloatView
	 * <p>
	 * XXX.YYY.widget.FloatView
	 */
	public static String splitMethodName(String methodName) {
		// Removes everything up to and including the first dot, so "widget.FloatView" gives
		// "FloatView"; a name without a dot is returned unchanged.
		int index = methodName.indexOf(".");
		if (index != -1) {
			methodName = methodName.substring(index + 1);
		}
		return methodName;
	}

	/**
	 * 切割插件名.
	 * 
	 * <p>
	 * widget.FloatView
	 * <p>
	 * widget
	 */
	public static String splitPluginName(String methodName) {
		// Returns the text before the first dot, so "widget.FloatView" gives "widget"; with no dot
		// it returns null.
		int index = methodName.indexOf(".");
		String result = null;
		if (index != -1) {
			result = methodName.substring(0, index);
		}
		return result;
	}
}
