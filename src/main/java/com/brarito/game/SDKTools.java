/*
 * Wraps the NutsSDK client for MainGame: starting the SDK, login, account switch, logout and
 * payment. The constructor registers one account listener, and MainGame.onCreate calls init
 * afterwards. A successful login writes the token and login flag into MainGame's static fields and
 * notifies native code on the GL thread. Logout and account switch clear those fields before
 * asking the SDK to log out.
 */
package com.brarito.game;

import com.norririo.nutssdk.bean.PayParams;
import com.norririo.nutssdk.bean.PayResult;
import com.norririo.nutssdk.bean.SDKClientParams;
import com.norririo.nutssdk.bean.User;
import com.norririo.nutssdk.config.NutsSDK;
import com.norririo.nutssdk.listener.AccountCallBackListener;
import com.norririo.nutssdk.listener.InitCallBackListener;
import com.norririo.nutssdk.listener.PurchaseCallBackListener;
import com.norririo.util.Logger;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * SDK工具类
 */
public class SDKTools {

    public SDKTools() {
        registerAccountCallBack();
    }

    /**
     * 初始化 SDK
     */
    public void init(MainGame game) {

        SDKClientParams sdkParams = new SDKClientParams();
        sdkParams.setAppid("YOUR_APP_ID");
        sdkParams.setAppKey("YOUR_APP_KEY");
        sdkParams.setAfkey("YOUR_AF_KEY");
        sdkParams.setBuglyAppid("YOUR_BUGLY_APP_ID");//Bugly的id
        sdkParams.setDataEyeAppid("YOUR_DATAEYE_APP_ID");//dataEye的id
        sdkParams.setLanguage("zh_cn");//zh_cn:简体中文、. zh_tw 繁体中文、en 英文
        
        // Debug is off; the failure listener below prints only for error code 2, so other failure
        // codes pass silently.
        sdkParams.setDebug(false);
        NutsSDK.getInstance().initNutsSDK(game, sdkParams, new InitCallBackListener() {
            @Override
            public void onSuccess() {
                System.out.printf("初始化成功");
            }

            @Override
            public void onFailure(int errCode, String msg) {
                if (errCode == 2) {
                    System.out.printf("初始化失败：errCode-" + errCode + "   msg-" + msg);
                }
            }

        });
    }


    /**
     * 注册帐号事件回调监听
     */
    private void registerAccountCallBack() {
        NutsSDK.getInstance().registerAccountCallBack(new AccountCallBackListener() {
            @Override
            public void onLoginSuccess(User user) {
               // A null user is ignored, leaving the login flag and UID unchanged and sending no
               // native callback.
               if(user !=null){
            	   System.out.printf("登录成功:"+user.toString());
            	   // 通知游戏登录成功
            		// The token is stored as the UID. The login flag is set before the native
            		// callback is queued, so static_SdkGetString already reports the user.
            		MainGame.s_GameSDKUID = user.getToken();
            		MainGame.s_IsLoginWin = true ;
            	   
            	   Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            			@Override
            			public void run() {
            				MainGame.J2CLoginBack(MainGame.s_GameSDKUID);
            			}
            		});
               }
            }
            @Override
            public void onLoginFailure(int code, String msg) {
            	System.out.printf("登录失败:code="+code+"   msg="+msg);
            }

            @Override
            public void onLogoutSuccess() {
            	System.out.printf("注销成功");
            }
            @Override
            public void onLogoutFailure(int code, String msg) {
            	System.out.printf("注销失败:code="+code+"   msg="+msg);
            }

            @Override
            public void onSwitchAccountSuccess(User user) {
                // Only logs; the UID and login flag keep the values from the last login.
                if(user !=null){
             	   System.out.printf("切换账号成功:"+user.toString());
                }
            }
            
            @Override
            public void onSwitchAccountFailure(int code, String msg) {
            	System.out.printf("切换账号失败:+code" +code+"  msg="+msg);
            }
            
        });
    }

	public void SdkPayment(MainGame game, String payData) {
		/**
		 * 充值
		 */
		System.out.printf("---------pay------",payData);
		// payData needs at least five comma-separated fields or indexing throws
		// ArrayIndexOutOfBoundsException; split drops trailing empty fields, so "p1,a,b,ext," also
		// throws. For "p1,a,b,ext,s9" the product is p1, the extension ext and the server s9;
		// fields 1 and 2 are not read.
		String fields[] = payData.split(",");
		PayParams payParams = new PayParams();
		payParams.setProductId(fields[0]);

		payParams.setServerId(fields[4]);// 服务器id

		payParams.setExtension(fields[3]);

		NutsSDK.getInstance().nutsPay(game, payParams, new PurchaseCallBackListener() {
            @Override
            public void onSuccess(PayResult payResult) {
                if (payResult != null) {
                	System.out.printf("支付成功： "+payResult.toString());
                    Logger.e("purchase: onSuccess:" + payResult.toString());
                	// Calls the native method directly with 2999 and a null parameter, on whatever
                	// thread the SDK delivers the result.
                	MainGame.J2CGetStringByType(2999, null);                           
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
            	System.out.printf("支付失败： errorCode-"+errCode +"  msg-"+msg);
                Logger.e("onFailure"+errCode+msg);
            }

            @Override
            public void onCancel() {
            	System.out.printf("支付取消");
            }
        });

	}
	private void LocalLogOutFlag()
	{
		// Resets MainGame's login fields, so static_SdkGetString returns an empty array until the
		// next login.
		MainGame.s_IsLoginWin = false ;
		MainGame.s_GameSDKUID = "";
		MainGame.s_GameSessionID = "";
	}
	
	public void logOut() {	
		LocalLogOutFlag();
		NutsSDK.getInstance().nutsLogout();		
	}

	public void switchAccount(MainGame game) {
		//注销
		MainGame.J2CGetStringByType(2929, null);
		LocalLogOutFlag();
		NutsSDK.getInstance().nutsLogout();
	}

	public void login(MainGame game) {
		//登录
		NutsSDK.getInstance().nutsLogin();
	}
}
