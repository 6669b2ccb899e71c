/*
 * Builds the set of share modules at init time and routes share requests to them. init reads the
 * configured share entries and matches each entry's socialId against a fixed registry of module
 * class names. It creates each matching module by reflection and keeps those whose own init
 * succeeds; in demo mode with no configuration it creates every registered module with no
 * parameters. doShare with a single target maps the target code to a socialId and hands the
 * request to the first matching module, while activity callbacks are forwarded to every module.
 * The module list is the only shared state; init must run before any share call, otherwise isValid
 * reports an error through the share callback.
 */
package com.s.plugin.share;

import android.app.Activity;
import android.content.Intent;

import com.s.core.callback.CallbackManager;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.plugin.share.SharePluginBase;
import com.s.core.util.ConfigManager;
import com.s.core.util.Logger;
import com.s.core.util.ToastUtil;
import com.s.plugin.share.base.ShareBase;
import com.s.plugin.share.result.ShareResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SShareWrapper extends SharePluginBase{
	private List<ShareBase> shareModules = new ArrayList<ShareBase>();
	
	@Override
	public void init(Activity activity) {
		super.init(activity);
		
		// Clearing first keeps a repeated init from adding the same modules twice.
		shareModules.clear();
		JSONArray sharesConfig = ConfigManager.getInstance().getShareParams(getActivity());
		if (sharesConfig != null && sharesConfig.length() > 0) {
			try {
				List<Map<String,String>> supports = getSupportedSocials();
				if (supports!=null && supports.size() > 0) {
					// A config entry whose socialId is not in the registry is skipped silently;
					// two config entries with the same socialId create two modules, and lookup
					// later returns the first.
					for (int i = 0; i < sharesConfig.length(); i++) {
						JSONObject cfg = sharesConfig.getJSONObject(i);
						for (Map<String,String> s : supports) {
							int socialId = Integer.parseInt(s.get("socialId"));
							if (cfg.getInt("socialId") == socialId) {
								String className = s.get("className");
								Class<?> moduleClass = Class.forName(className);
								ShareBase module = (ShareBase) moduleClass.newInstance();
								// A module rejects its configuration by returning false from init,
								// and is then logged and left out.
								if (module!=null && module.init(activity, socialId, cfg)) {
									shareModules.add(module);
								} else {
									Logger.e("分享Id:"+socialId+"初始化失败");
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				// Any of these exceptions ends the whole scan; modules already added stay in the
				// list and the remaining entries are not tried.
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else if (isDemoMode()) {
			// 设置本地配置测试分享
			List<Map<String,String>> supports = getSupportedSocials();
			// Demo path: every registered module gets a null config, and a class that cannot be
			// loaded or instantiated is skipped without logging while the rest continue.
			for (Map<String,String> s : supports) {
				String className = s.get("className");
				try {
					int socialId = Integer.parseInt(s.get("socialId"));
					Class<?> moduleClass = Class.forName(className);
					ShareBase module = (ShareBase) moduleClass.newInstance();
					if (module!=null && module.init(activity, socialId, null)) {
						shareModules.add(module);
					}
				} catch (InstantiationException e) {
				} catch (IllegalAccessException e) {
				} catch (ClassNotFoundException e) {
				}
			}
		} else {
			Logger.w("未配置分享参数(未使用分享模块请忽略此警告)");
		}
	}
	
	/**
	 * 获取已支持的分享号
	 * <p>在引入各个分享模块时需要在此注册模块实现类</p>
	 */
	private final List<Map<String,String>> getSupportedSocials() {
		List<Map<String,String>> supports = new ArrayList<Map<String,String>>();
		Map<String,String> s = new HashMap<String,String>();
		s.put("socialId", "0");
		s.put("className", "com.s.plugin.share.wechat.SShareWechat");
		supports.add(s);
		s = new HashMap<String,String>();
		s.put("socialId", "1");
		s.put("className", "com.s.plugin.share.qq.SShareQQ");
		supports.add(s);
		s = new HashMap<String,String>();
		s.put("socialId", "2");
		s.put("className", "com.s.plugin.share.sina.SShareSina");
		supports.add(s);
		s = new HashMap<String,String>();
		s.put("socialId", "3");
		s.put("className", "com.s.plugin.share.facebook.SShareFacebook");
		supports.add(s);
		return supports;
	}
	
	/**
	 * 获取已注册分享模块
	 */
	private final ShareBase getModuleForTarget(int shareTo) {
		// Example: shareTo 103 maps to socialId 1 and returns the first initialized module with
		// socialId 1; any code outside 100 to 105 keeps -1 and yields null, which doShare turns
		// into a toast naming the code.
		int socialId = -1;
		switch (shareTo) {
		case 100:
		case 101:
			socialId = 0;
			break;
		case 102:
		case 103:
			socialId = 1;
			break;
		case 104:
			socialId = 2;
			break;
		case 105:
			socialId = 3;
			break;
		default:
			break;
		}
		if (-1 != socialId) {
			for (ShareBase sb : shareModules) {
				if (socialId == sb.socialId) {
					return sb;
				}
			}
		}
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Every module receives the call in list order, regardless of which module started the
		// share.
		for (ShareBase sb : shareModules) {
			sb.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ShareBase sb : shareModules) {
			sb.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected final void release() {
		shareModules.clear();
	}

	@Override
	public final void doShare(Map<String, Object> content) {
		super.doShare(content);
		
		// Beyond the base class call this overload only runs the validity check and dispatches
		// nothing to a module; the array overload below behaves the same.
		isValid();
	}

	@Override
	public final void doShare(Map<String, Object> params, int shareTo) {
		super.doShare(params, shareTo);
		
		if (isValid()) {
			ShareBase sb = getModuleForTarget(shareTo);
			if (sb != null) {
				sb.doShare(params, shareTo);
			} else {
				ToastUtil.show(getActivity(), "不支持或未配置"+shareTo+"的分享");
			}
		}
	}

	@Override
	public final void doShare(Map<String, Object> params, int[] shareTo) {
		super.doShare(params, shareTo);
		
		isValid();
	}
	
	/**
	 * 验证初始化情况
	 */
	private final boolean isValid() {
		// An empty list means init found no usable module, so the share callback receives code 1
		// with an error result instead of the request being silently ignored.
		boolean valid = (shareModules!=null && shareModules.size()>0);
		if (!valid) {
			CallbackManager.getInstance().getCallback(SIShareFinal.class)._callback(1,
					ShareResult.error("未配置分享参数?").build());
		}
		return valid;
	}
	
	/**
	 * 是否 demo 模式?
	 */
	private final boolean isDemoMode() {
		PlatformPlugin platformInterface =
				(PlatformPlugin)PluginManager.getInstance().getPlugin(PlatformPlugin.class);
		if (platformInterface != null) {
			// Demo mode requires a registered platform plugin whose environment string is exactly
			// "demo"; without that plugin the answer is false.
			return "demo".equals(platformInterface.getEnvironment());
		}
		return false;
	}
}
