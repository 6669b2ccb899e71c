/*
 * Shared base for a game platform plug-in: it checks and caches role and payment data, runs server
 * login verification and order creation, reports role events, and forwards results to the game as
 * numbered callbacks. Subclasses supply initSdk, startPayment and onAdultStatusCheck and call back
 * into onSdkInitialized, startLoginVerify and the notify methods. Login goes from a subclass
 * doLogin through startLoginVerify to onLoginVerified or onLoginVerifyFailed; payment goes doPay,
 * PayRequest, onOrderCreated, startPayment, then a pay notify. userInfo, roleInfo, payInfo and
 * loginVerify are shared session state cleared by resetSession; setRoleInfo checks for a user, and
 * doPay needs roleInfo.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.s.core.analytics.EventReporter;
import com.s.core.callback.CallbackManager;
import com.s.core.common.CoreManager;
import com.s.core.common.MapBuilder;
import com.s.core.common.SLog;
import com.s.core.common.Tips;
import com.s.core.manager.AppManager;
import com.s.core.model.ErrorInfo;
import com.s.core.model.NoticeInfo;
import com.s.core.model.SdkConfig;
import com.s.core.plugin.platform.BasePlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.resource.ResourceManager;
import com.s.plugin.platform.model.ErrorMessages;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.RoleInfo;
import com.s.plugin.platform.model.UserInfo;
import com.s.plugin.platform.task.LoginRequest;
import com.s.plugin.platform.task.PayRequest;
import com.s.plugin.platform.task.PlatformEventListener;
import com.s.plugin.platform.task.ResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台包装器基类
 */
public abstract class PlatformWrapperBase
	extends BasePlatform
	implements SIPlatformFinal, ResultCallback, PlatformEventListener {

	// --- Data Members --- //

	/**
	 * 调试模式
	 */
	protected final boolean debugMode;

	/**
	 * 游戏配置
	 */
	protected JSONObject gameConfig;

	/**
	 * 平台SDK是否初始化完毕
	 */
	protected boolean sdkReady;

	/**
	 * 平台SDK是否已开始初始化
	 */
	protected boolean initStarted;

    /**
     * 是否已请求登录
     */
    protected boolean loginRequested;

    /**
     * 是否已进行过登录重试
     */
    private boolean loginRetried;

	/**
	 * 登录校验信息
	 */
	protected LoginVerify loginVerify;

	/**
	 * 用户信息
	 */
	protected UserInfo userInfo;

	/**
	 * 角色信息
	 */
	protected RoleInfo roleInfo;

	/**
	 * 支付信息
	 */
	protected PayInfo payInfo;

	/**
	 * 支付地址
	 */
	protected String payUrl;

	/**
	 * 游戏虚浮按钮位置
	 */
	protected int hoverButtonLocation = 1;

	/**
	 * 构造器
	 */
	public PlatformWrapperBase() {
		// Read once here; it decides whether a failed role check throws or only shows a toast.
		this.debugMode = CoreManager.getInstance().isDebug();
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

		// The splash is shown on the UI thread, while onCreate carries on without waiting for it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSplashScreen();
			}
		});

		// Uses getActivity, so it must come after super.onCreate; the pay URL built next joins
		// server URL, gameId, "/pay/" and the channel name.
		gameConfig = CoreManager.getInstance().getGameConfig(getActivity());

		// 支付地址
		payUrl = CoreManager.getInstance().getServerUrl() + getSdkConfig().gameId + "/pay/" + getChannelName();

		// 调试模式
		if (CoreManager.getInstance().isDebug()) {
			Tips.showToast(getActivity(), "现在正在使用调试模式");
		}

		// 平台SDK初始化
		initSdk();

		// 上报init角色事件
		reportRoleEvent("init", null);

		// AppManager is initialised before it is started.
		AppManager.getInstance().init(getActivity());

		AppManager.getInstance().start();
	}

	@Override
	public void setRoleInfo(Map<String, String> data) {
		super.setRoleInfo(data);

		// 创建角色信息
		roleInfo = new RoleInfo(data);

		// 数据检查
		String errorMsg = null;

		// Each failing check overwrites errorMsg, so only the last failure is reported: an empty
		// roleId together with a negative vipLevel reports the VIP message.
		if (getUser() == null) {
			errorMsg = "还未登录成功?";
		}

		if (data == null || roleInfo == null) {
			errorMsg = "角色信息为空";
		}

		if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
			errorMsg = "角色信息->角色ID为空";
		}

		if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
			errorMsg = "角色信息->角色名为空";
		}

		if (roleInfo.roleLevel <= 0) {
			errorMsg = "角色信息->角色等级小于或等于0";
		}

		if (roleInfo.vipLevel < 0) {
			errorMsg = "角色信息->角色VIP等级小于0";
		}

		if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
			errorMsg = "角色信息->区服ID为空";
		}

		if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
			errorMsg = "角色信息->区服名为空";
		}

		if (0.0f > roleInfo.coinBalance) {
			errorMsg = "角色信息->用户游戏币余额不能小于0";
		}
		
		if (data.get("isNewRole") == null) {
			errorMsg = "角色信息->是否新角色为空";
		}
		else {
			int isNewRole;
			try {
				// A non-numeric value becomes -1 so it fails the 0-or-1 check like "2" does; "0"
				// and "1" pass.
				isNewRole = Integer.parseInt(data.get("isNewRole"));
			}
			catch (NumberFormatException e) {
				isNewRole = -1;
			}
			if (isNewRole != 0 && 1 != isNewRole) {
				errorMsg = "角色信息->是否新角色只能传0或1";
			}
		}

		// In debug mode the exception stops the method before the role event is sent; otherwise a
		// toast is shown and the event is still reported.
		if (errorMsg != null) {
			if (debugMode) {
				throw new RuntimeException(errorMsg);
			}
			else {
				Tips.showToast(getActivity(), errorMsg);
			}
		}

		// 上报角色事件
		Map<String, String> roleEventExtInfo = new HashMap<String, String>();

		if (roleInfo != null) {
			roleEventExtInfo.put("level", "" + roleInfo.roleLevel);
			// The isnew flag comes from roleInfo.isNewRole, not from the value parsed above.
			roleEventExtInfo.put("isnew", roleInfo.isNewRole ? "1" : "0");
		}
		
		reportRoleEvent("role", roleEventExtInfo);
	}

	@Override
	public void onRoleLevelUpgrade(int newLevel) {
		super.onRoleLevelUpgrade(newLevel);

		// The cached role is updated so later events and pay params carry the new level; the event
		// is sent even when no role is set.
		if (roleInfo != null) {
			roleInfo.roleLevel = newLevel;
		}
		reportRoleEvent("gamelevelchange", null);
	}

	@Override
	public void onRoleNameUpdate(String newName) {
		super.onRoleNameUpdate(newName);

		if (roleInfo != null) {
			roleInfo.roleName = newName;
		}
		reportRoleEvent("rolenamechange", null);
	}

	@Override
	public boolean hasPlatformUserCenter() {
		return false;
	}

	@Override
	protected void release() {
		super.release();

		// Clears the game config and all session state, including the login retry flag.
		gameConfig = null;
		resetSession();
	}

	@Override
	public final void setHoverButtonLocation(int location) {
		super.setHoverButtonLocation(location);

		// Stored for subclasses; it defaults to 1 until the game sets it.
		this.hoverButtonLocation = location;
	}

	public final void startLoginVerify(Map<String, String> loginParams) {
		// The request gets this object as its callback, so the result comes back through
		// onLoginVerified or onLoginVerifyFailed.
		new LoginRequest(getActivity(), loginParams, this);
	}

	@Override
	public void onLoginVerified(LoginVerify vo) {
		// From here getUser is non-null, which setRoleInfo and doPay use as their logged-in test;
		// callback 3 carries the user map.
		this.loginVerify = vo;
		this.userInfo = vo.userInfo;

		notifyCallback(3, userInfo.toMap());
	}

	@Override
	public final void onLoginVerifyFailed(ErrorInfo error) {
		// Code 30000 gets one retry per session: the first time doLogin runs and loginRetried is
		// set after it returns; the second time a toast and callback 4 follow. Other codes go
		// straight to callback 4.
		switch (error.code) {
		case 30000:
		    if (loginRetried) {
                Tips.showToast(getActivity(), error.message);
                notifyCallback(4, error != null ? error.toMap() : null);
            }
            else {
                doLogin();
                loginRetried = true;
            }
            break;

		default:
			notifyCallback(4, error != null ? error.toMap() : null);
			break;
		}
	}

	@Override
	public void onNotice(NoticeInfo vo) {
		// Notices are forwarded to the game as callback 12.
		notifyCallback(12, vo != null ? vo.toMap() : null);
	}

    @Override
    public final void onExitConfirmed() {
        notifyExit();
    }

	@Override
	public final void doPay(Map<String, String> payInfo) {
		super.doPay(payInfo);

		// 支付信息
		this.payInfo = new PayInfo(payInfo);

		// 数据检查
		String errorMsg = null;

		// Same last-failure-wins checks as setRoleInfo; any failure becomes a pay error and no
		// order request is sent.
		if (payInfo == null) {
			errorMsg = "支付信息为空";
		}

		if (getUser() == null) {
			errorMsg = "未登录状态不能支付";
		}

		if (0.0f >= this.payInfo.productPrice) {
			errorMsg = "支付信息中productPrice必须大于0";
		}

		if (this.payInfo.productCount <= 0) {
			errorMsg = "支付信息中productCount必须大于0";
		}

		if (this.payInfo.coinRate <= 0) {
			errorMsg = "支付信息中coinRate必须大于0";
		}

		if (roleInfo == null) {
			errorMsg = "角色信息为空，未调用setRoleInfo?";
		}

		if (errorMsg != null) {
			notifyPayError(ErrorMessages.fromMessage(errorMsg));
		}
		else {
			// 设置RoleInfo中的cpOrderId
			if (roleInfo != null) {
				// The game's order id is copied onto the role so role-based data can carry it.
				roleInfo.cpOrderId = this.payInfo.cpOrderId;
			}

			// 自动装配支付信息
			// 装配productId
			String productId = this.payInfo.productId;
			if (productId == null || productId.length() <= 0) {
				// A missing productId is built as gameId_payType_total: gameId 100, payType 0,
				// price 6.0 and count 2 give "100_0_12.0".
				this.payInfo.productId = getSdkConfig().gameId + "_" + this.payInfo.payType  + "_" + this.payInfo.productPrice * this.payInfo.productCount;
			}

			// 装配productName(商品显示名称)
			String productName = this.payInfo.productName;
			if (productName == null || productName.length() <= 0) {
				// Type 0 names the coin amount, such as 6.0 × 1 × 10 giving "60.0" plus coinName;
				// types 1 to 5 use the money total with a card suffix and also overwrite coinName;
				// type 6 is fixed; other types keep the empty name.
				switch (this.payInfo.payType) {
				case 0:
					this.payInfo.productName = "" + (this.payInfo.productPrice * this.payInfo.productCount * this.payInfo.coinRate) + this.payInfo.coinName;
					break;

				case 1:
					this.payInfo.productName = "" + (this.payInfo.productPrice * this.payInfo.productCount) + "元月卡";
					this.payInfo.coinName = "月卡";
					break;

				case 2:
					this.payInfo.productName = "" + (this.payInfo.productPrice * this.payInfo.productCount) + "元周卡";
					this.payInfo.coinName = "周卡";
					break;

				case 3:
					this.payInfo.productName = "" + (this.payInfo.productPrice * this.payInfo.productCount) + "元季卡";
					this.payInfo.coinName = "季卡";
					break;

				case 4:
					this.payInfo.productName = "" + (this.payInfo.productPrice * this.payInfo.productCount) + "元年卡";
					this.payInfo.coinName = "年卡";
					break;

				case 5:
					this.payInfo.productName = "" + (this.payInfo.productPrice * this.payInfo.productCount) + "元终身卡";
					this.payInfo.coinName = "终身卡";
					break;

				case 6:
					this.payInfo.productName = "福利";
					this.payInfo.coinName = "福利";
					break;
				}
			}
			// 装配productDesc(商品描述)
			String productDesc = this.payInfo.productDesc;
			if (productDesc == null || productDesc.length() <= 0) {
				// The description is the "buy" resource string followed by the product name.
				this.payInfo.productDesc = (ResourceManager.getInstance().getString("buy") + this.payInfo.productName);
			}

			// 发起支付请求
			Map<String, String> payParams = buildPayParams();
			// The order request calls back onOrderCreated or onOrderFailed.
			new PayRequest(getActivity(), payParams, this);
		}
	}

	/**
	 * 构建支付所需要的参数对象
	 *
	 * @return 支付所需要的参数对象
	 */
	protected Map<String, String> buildPayParams() {
		// Every key depends on session state, so this must run after doPay has set payInfo and
		// after login and setRoleInfo.
		MapBuilder<String, String> result = new MapBuilder<String, String>();

		if (userInfo != null) {
			result.put("uid", userInfo.userId);
		}

		if (roleInfo != null) {
			// The zone from the pay data wins; an empty one falls back to the role's zone.
			String psid = payInfo.zoneId;
			if (psid == null || psid.length() <= 0) {
				psid = roleInfo.zoneId;
			}

			result.put("roleid", roleInfo.roleId);
			result.put("rolename", roleInfo.roleName);
			result.put("level", "" + roleInfo.roleLevel);
			result.put("psid", psid);
			result.put("psname", roleInfo.zoneName);
		}

		if (payInfo != null) {
			// amount is the total, price × count: 6.0 and 2 give "12.0".
			result.put("amount", "" + (payInfo.productPrice * payInfo.productCount));
			result.put("extinfo", payInfo.extInfo);
			result.put("paytype", "" + payInfo.payType);
		}

		return result.build();
	}

	@Override
	public final void onOrderCreated(PayOrder vo) {
		// When the server asks for a tip, only the dialog is shown and the subclass payment is not
		// started.
		if (vo.showTip) {
			Tips.showDialog(getActivity(), vo.tipMessage);
		}
		else {
			startPayment(vo);
		}
	}

    @Override
    public void onOrderFailed(ErrorInfo error) {
        notifyPayError(error);
    }

	/**
	 * Each notify method sends one callback code: login error 4, logout 5, logout error 6, pay
	 * success 7, pay error 8, exit 9; a null error sends a null map.
	 */
	public final void notifyLoginError(ErrorInfo error) {
		notifyCallback(4, error != null ? error.toMap() : null);
	}

    public final void logoutAndReset() {
        // The session is cleared before callback 5, so the game sees no user when it handles
        // logout.
        resetSession();
        notifyCallback(5, null);
    }

    public final void notifyLogoutError(ErrorInfo error) {
        notifyCallback(6, error != null ? error.toMap() : null);
    }

	public final void notifyPaySuccess() {
		notifyCallback(7, null);
	}

	public final void notifyPayError(ErrorInfo error) {
		notifyCallback(8, error != null ? error.toMap() : null);
	}

	/**
	 * 通知游戏退出 
	 */
	protected final void notifyExit() {
		notifyCallback(9, null);
	}
	
	/**
	 * 平台SDK初始化完毕后回调
	 */
	protected final void onSdkInitialized() {
		// sdkReady is set before callback 1 and before doLogin, so a subclass doLogin takes its
		// ready branch instead of calling initSdk again.
		sdkReady = true;
		notifyCallback(1, null);
		
		// 如果之前已请求登录，则进行登录操作
		if (loginRequested) {
		    doLogin();
		}
	}

	/**
	 * 实名验证检测
	 */
	@Override
	public void doAntiAddictionQuery() {
		// Without a verified login nothing happens and no callback 13 is sent; type 1 defers to
		// the subclass check, and other types report 2 at once.
		if (loginVerify != null) {
			if (1 == loginVerify.certificationType) {
				onAdultStatusCheck();
			}
			else {
				reportAdultResult(2);
			}
		}
	}

    /**
     * 实名验证检测结果报告
     *
     * @param result 实名验证检测结果
     */
    protected final void reportAdultResult(int result) {
    	// The certification event is sent only for a logged-in user with type 1, but callback 13
    	// with the result is always sent.
    	if (userInfo != null && loginVerify != null && 1 == loginVerify.certificationType) {
    		Map<String, String> extInfo = new HashMap<String, String>();
            extInfo.put("uid", userInfo.userId);
            extInfo.put("is_adult", "" + result);
            reportRoleEvent("certification", extInfo);
    	}

		Map<String, String> extInfo = new HashMap<String, String>();
		extInfo.put("result", "" + result);
		notifyCallback(13, extInfo);
    }

	/**
	 * 上报角色事件
	 *
	 * @param action 角色操作行为
	 * @param extInfo 附加信息
	 */
	private void reportRoleEvent(String action, Map<String, String> extInfo) {
		// Starts from the caller's extra entries, then adds role and user fields when those are
		// set.
		MapBuilder<String, String> result = new MapBuilder<String, String>(extInfo);

		if (roleInfo != null) {
			result.put("roleid", roleInfo.roleId);
			result.put("rolename", roleInfo.roleName);
			result.put("psid", roleInfo.zoneId);
			result.put("psname", roleInfo.zoneName);
			result.put("rolelevel", "" + roleInfo.roleLevel);
		}

		if (userInfo != null) {
			result.put("uid", userInfo.userId);
			result.put("puid", userInfo.platformUserId);
		}

		EventReporter.report(getActivity(), action, result.build());
	}

	/**
	 * 获取SDK配置
	 *
	 * @return SDK配置信息
	 */
	protected final SdkConfig getSdkConfig() {
		// Shared by onCreate's pay URL and the productId built in doPay.
		return CoreManager.getInstance().getConfig();
	}

	/**
	 * 所登录用户的信息
	 *
	 * @return 空或用户信息Map
	 */
	@Override
	public final Map<String, String> getUser() {                     
		// Null until onLoginVerified stores a user and again after resetSession.
		return userInfo != null ? userInfo.toMap() : null;
	}

	/**
	 * 初始化平台SDK
	 */
	protected abstract void initSdk();

    /**
     * 开始支付流程 
     */
    protected abstract void startPayment(PayOrder payOrder);
	
	/**
	 * 重置会话状态
	 */
	protected void resetSession() {
		// Only session data is cleared; sdkReady, initStarted and loginRequested stay, so a new
		// doLogin opens the login screen directly. Clearing loginRetried gives the next session
		// its own 30000 retry.
		userInfo = null;
		roleInfo = null;
		payInfo = null;
		loginVerify = null;
		loginRetried = false;
	}

	/**
	 * 实名验证检测 
	 */
	protected abstract void onAdultStatusCheck();

	/**
	 * 回调
	 */
	private void notifyCallback(int callbackType, Map<String, String> extInfo) {
		// Every result reaches the game through the registered SIPlatformFinal callback; the
		// integer selects which event the game receives.
		CallbackManager.getInstance().get(SIPlatformFinal.class)._callback(callbackType, extInfo);
	}

	/**
	 * 显示闪屏
	 */
	private void showSplashScreen() {
		InputStream ims = null;
		
	    try {
	        // A missing asset only logs a warning, and the splash is skipped.
	        ims = getActivity().getAssets().open("SResources/splash.png");
	    }
	    catch (IOException ex) {
	        SLog.w("未放置闪屏图片");
	    }
	    
		if (ims != null) {
			// The stream is closed after decoding; a failed close is ignored because the bitmap is
			// already built.
			Bitmap bitmap  = BitmapFactory.decodeStream(ims);
			try {
				ims.close();
			}
			catch (IOException ex) {
				// The image is already decoded.
			}
			
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageBitmap(bitmap);
			// The image is laid over the existing content with the window's layout parameters.
			getActivity().addContentView(imageView, getActivity().getWindow().getAttributes());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// Created on the UI thread through runOnUiThread, so the task runs on the main looper;
			// after 2000 ms the view is hidden, not removed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					imageView.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}

	@Override
	public Map<String, String> getExtraParams() {
		// This wrapper supplies no extra parameters, so callers get null.
		return null;
	}
}
