/*
 * Keeps one process-wide list of modules and forwards lifecycle events to them. The caller sets
 * the context first, and that call also fixes the asset file name. loadLocalModules then appends
 * one entry per JSON item, and registedAllModules sorts the entries by ascending level and creates
 * each class by reflection. tiggerModEvent then calls the matching callback on every created
 * module in that order, always passing the shared context. Both walks over the list lock it, so
 * they cannot interleave with other list operations.
 */
package com.sdk.beehive.module;

import android.app.Application;

import com.sdk.beehive.base.ModuleProtocol;
import com.sdk.beehive.beans.BHContext;
import com.sdk.beehive.enums.BHModuleEventType;
import com.sdk.beehive.util.BHLog;
import com.sdk.beehive.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ModuleManager
 *
 */
public class ModuleManager {

	private BHContext wholeContext;
	/**
	 * Keeps insertion order until registedAllModules sorts it in place, so a class listed twice
	 * yields two entries.
	 */
	private List<ModuleBean> moduleList = Collections.synchronizedList(new ArrayList<ModuleBean>());
	private String modulesConfigFilename;


	/** 单例 */
	private ModuleManager() {
	}

	private static class SingletonHolder {
		private static ModuleManager INSTANCE = new ModuleManager();
	}

	/**
	 * The holder class delays creating the instance until the first call, and class initialization
	 * runs that creation once.
	 */
	public static ModuleManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public BHContext getWholeContext() {
		return wholeContext;
	}

	/**
	 * 从本地读取模块信息
	 */
	public void loadLocalModules() {
		BHLog.printStack();
		Application application = BHContext.getInstance().getApplicationContext().getApplication();
		BHLog.i("modules configure Path = " + modulesConfigFilename);

		// The file name is null unless setWholeContext ran earlier, so that call must come first.
		String modulesJson = Utils.readFromAssets(application, modulesConfigFilename);
		BHLog.i("modules configure content = " + modulesJson);
		if(modulesJson == null) {
			BHLog.i("本地没有modulejson本件 " + modulesJson);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(modulesJson);
			JSONArray jsonArray = jsonObject.getJSONArray("moduleClasses");
			// Each call appends, so calling twice adds every configured module again. If an item
			// lacks moduleClass or moduleLevel, the JSONException ends the loop, and the items
			// already added stay in the list.
			for(int i=0;i<jsonArray.length();i++) {
				JSONObject child = jsonArray.getJSONObject(i);
				String moduleClass = child.getString("moduleClass");
				int moduleLevel = child.getInt("moduleLevel");
				ModuleBean moduleBean = new ModuleBean(moduleLevel, moduleClass);
				BHLog.i("modules add module = " + moduleBean);
				moduleList.add(moduleBean);
			}
		} catch (JSONException e) {
			BHLog.i("modulejson格式错误 = " + modulesJson);
		}
	}

	public void registedAllModules() {
		BHLog.printStack();
		synchronized (moduleList) {
			// Sorts by ascending level, and Collections.sort is stable. Levels 2, 0, 0 in config
			// order become 0, 0, 2, with the two zeros kept in their listed order.
			Collections.sort(moduleList, new ModuleBeanComparator());
			Iterator<ModuleBean> iterator = moduleList.iterator() ;
			while(iterator.hasNext()) {
				ModuleBean bean = iterator.next();
				try {
					BHLog.i("start instance Module " + bean);
					// Needs a public no-argument constructor and a class that implements
					// ModuleProtocol. Any failure, including the cast, is only logged and leaves
					// instance as it was (null on the first run), so tiggerModEvent skips that
					// module while the others still load.
					ModuleProtocol protocol = (ModuleProtocol) Class.forName(bean.moduleName).newInstance();
					bean.instance = protocol;
					BHLog.i("start instance Module " + bean + " succes");
				} catch (ClassNotFoundException e) {
					BHLog.e(e);
					e.printStackTrace();
				} catch (InstantiationException e) {
					BHLog.e(e);
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					BHLog.e(e);
					e.printStackTrace();
				} catch (Exception e) {
					BHLog.e(e);
					e.printStackTrace();
				}
			}
		}
	}


	public void registedAnnotationModules() {

	}

	public void registerDynamicModule(Class<?> cls) {}

	public void setWholeContext(BHContext context) {
		BHLog.i("wholeContext = " + context);
		this.wholeContext = context;
		this.modulesConfigFilename = context.getModuleConfigName();
	}

	/**
	 * 根据模块事件分发和触发
	 */
	public void tiggerModEvent(BHModuleEventType typeEnum) {
		BHLog.i(typeEnum);
		// Modules receive the event in the list's current order, which is level order once
		// registedAllModules has sorted it.
		synchronized (moduleList) {
			Iterator<ModuleBean> iterator = moduleList.iterator() ;
			while(iterator.hasNext()) {
				ModuleBean moduleBean = iterator.next();
				// A callback that throws is logged and the loop moves on, so one module cannot
				// keep the event from later ones.
				try {
					if(moduleBean.instance != null) {
						ModuleProtocol module = moduleBean.instance;
						switch (typeEnum) {
						case onActivityResult:
							module.onActivityResult(wholeContext);
							break;
						case onAcitivtyNewIntent:
							module.onActivityNewIntent(wholeContext);
							break;
						case onAcitivtyResume:
							module.onActivityResume(wholeContext);
							break;
						case onAcitivtyPause:
							module.onActivityPause(wholeContext);
							break;
						case onAcitivtyDestroy:
							module.onActivityDestroy(wholeContext);
							break;
						case onAcitivtyStop:
							module.onActivityStop(wholeContext);
							break;
						case onAcitivtyStart:
							module.onActivityStart(wholeContext);
							break;
						case onAcitivtyRestart:
							module.onActivityRestart(wholeContext);
							break;
						case onAcitivtyCreate:
							module.onActivityCreate(wholeContext);
							break;
						case onAcitivtyConfigurationChanged:
							module.onActivityConfigurationChanged(wholeContext);
							break;
						case onApplicationCreate:
							module.onApplicationCreate(wholeContext);
							break;
						case onApplicationConfigurationChanged:
							module.onApplicationConfigurationChanged(wholeContext);
							break;
						case onApplicationAttachBaseContext:
							module.onApplicationAttachBaseContext(wholeContext);
							break;
						case onApplicationTerminate:
							module.onApplicationTerminate(wholeContext);
							break;
						case modSetUp:
							module.modSetUp(wholeContext);
							break;
						case modInit:
							module.modInit(wholeContext);
							break;
						case modSplash:
							module.modSplash(wholeContext);
							break;
						case modQuickAction:
							module.modQuickAction(wholeContext);
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					BHLog.e(e);
				}
			}
		}
	}



	static class ModuleBeanComparator implements Comparator<ModuleBean> {
		@Override
		public int compare(ModuleBean lhs, ModuleBean rhs) {
			// Boxes lhs.level and compares the numbers, giving a negative result when lhs has the
			// lower level, so lower levels sort first.
			return new Integer(lhs.level).compareTo(rhs.level);
		}
	}

	static class ModuleBean implements Cloneable {

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		private int level;
		private String moduleName;
		/**
		 * Set by registedAllModules; null means the class was not created yet or could not be
		 * created.
		 */
		public ModuleProtocol instance;

		public ModuleBean(int level, String moduleName) {
			this.level = level;
			this.moduleName = moduleName;
		}

		@Override
		public String toString() {
			return super.toString() + " moduleName = " + moduleName + " moduleLevel = " + level;
		}

	}
}
