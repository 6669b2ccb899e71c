/*
 * Binds the base wrapper to the Valnonor SDK. SDK login results become login-verification
 * requests, created orders are paid through the SDK pay screen, and lifecycle events show, hide,
 * recycle or restart the SDK floating view and services. SDK init is treated as finished at once,
 * so a doLogin that runs before sdkReady completes init and then, through onSdkInitialized,
 * re-enters doLogin to show the login screen after one second. The logout listener given to the
 * floating view resets the session and starts a new login, as an account switch does.
 */
package com.s.plugin.platform;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.s.plugin.platform.base.PlatformWrapperBase;
import com.s.plugin.platform.model.ErrorMessages;
import com.s.plugin.platform.model.PayOrder;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * Valnonor SDK平台包装器
 */
public final class SPlatformWrapper extends PlatformWrapperBase {

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Passed to showFloatView after login and on every resume, so a logout from the floating view
	 * clears the session, sends the logout callback and reopens login.
	 */
	private OnLogoutListener logoutListener = new OnLogoutListener() {

		@Override
		public void logoutSuccess(LogoutcallBack logoutCallback) {
			logoutAndReset();
			doLogin();
		}

		@Override
		public void logoutError(LogoutErrorMsg errorMsg) {
			notifyLogoutError(ErrorMessages.logoutFailed());
		}
	};

	@Override
	public String getChannelName() {         
		return "zhuandaqian";
	}

	@Override
	public String getPlatformSDKVersion() {
		return "1.5";
	}

	@Override
	protected void initSdk() {
		
		// Init needs no SDK call here, so it finishes at once; initStarted keeps onSdkInitialized
		// from running twice.
		if (!initStarted) {
			initStarted = true;
			onSdkInitialized();
		}
	}

	@Override
    public void doLogin() {
		super.doLogin();
		
		// Set before the readiness check so that onSdkInitialized, reached through initSdk, knows
		// to call doLogin again once sdkReady is true.
		loginRequested = true;
		
		if (!sdkReady) {
			initSdk();
		}
		else {
		    // 延迟1秒后显示登录界面
		    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second after the ready branch is taken, on the main looper, because
                    // the login screen is shown from a posted task.
                    ValnonorSDKManager.getInstance(getActivity()).showLogin(getActivity(), true, new OnLoginListener() {
                        @Override
                        public void loginSuccess(LogincallBack logincallback) {
                            // On SDK login success the floating view is attached with the logout
                            // listener, then username, login time and sign go to startLoginVerify
                            // for server checking.
                            ValnonorSDKManager.getInstance(getActivity()).showFloatView(logoutListener);
    
                            Map<String, String> verifyInfo = new HashMap<String, String>();
                            verifyInfo.put("username", logincallback.username);
                            verifyInfo.put("logintime", "" + logincallback.logintime);
                            verifyInfo.put("sign", logincallback.sign);
                            startLoginVerify(verifyInfo);
                        }
    
                        @Override
                        public void loginError(LoginErrorMsg errorMsg) {
                            notifyLoginError(ErrorMessages.loginFailed());
                        }
                    });
                }
            }, 1000);
		}
	}
	
	@Override
	public void doAccountSwitch() {
		super.doAccountSwitch();
		
	    // The old session is cleared and callback 5 sent before the new login screen opens.
	    logoutAndReset();
		doLogin();
	}
    
	@Override
	protected void startPayment(PayOrder order) {
		// The price is cast to int before it becomes a string, so fractions are dropped: 6.5 is
		// sent as "6". productName fills two arguments, and order.orderId ties the SDK payment to
		// the order created by PayRequest.
		ValnonorSDKManager.getInstance(getActivity()).showPay(getActivity(), roleInfo.roleId, "" + (int) payInfo.productPrice, roleInfo.zoneId, payInfo.productName, payInfo.productName, order.orderId, new OnPaymentListener() {
			@Override
			public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
				notifyPaySuccess();
			}

			@Override
			public void paymentError(PaymentErrorMsg errorMsg) {
				notifyPayError(ErrorMessages.fromMessage(errorMsg.msg));
			}
		});
	}
	
	@Override
	public void doExit() {
		super.doExit();
		
        // Double-press exit: a press at 10000 ms shows the toast and records the time; a press at
        // 11500 ms is 1500 ms later, not over 2000, so the SDK exit dialog opens. The dialog
        // branch does not update the recorded time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
        else {
    		ValnonorSDKManager.getInstance(getActivity()).showdialog();
        }
	}
       
	@Override
    protected void onAdultStatusCheck() {
        // Result 2 is reported without asking the SDK; it is reached only from
        // doAntiAddictionQuery when certificationType is 1.
        reportAdultResult(2);
    }
	
	@Override
	public void setRoleInfo(Map<String, String> data) {
		super.setRoleInfo(data);
		
		// super.setRoleInfo builds and checks roleInfo first; in debug mode a failed check throws
		// there and this SDK call is skipped. The level is sent as a string.
		ValnonorSDKManager.getInstance(getActivity()).setRoleDate(getActivity(),  
			roleInfo.roleId, roleInfo.roleName, "" + roleInfo.roleLevel, roleInfo.zoneId, roleInfo.zoneName, null);
	}

	@Override
	protected void onResume() {
		// The floating view is re-attached on each resume and removed in onStop.
		ValnonorSDKManager.getInstance(getActivity()).showFloatView(logoutListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ValnonorSDKManager.getInstance(getActivity()).recycle();
	}

	@Override
	protected void onStop() {
		super.onStop();

		ValnonorSDKManager.getInstance(getActivity()).removeFloatView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		ValnonorSDKManager.getInstance(getActivity()).ReStartServer();
	}
}
