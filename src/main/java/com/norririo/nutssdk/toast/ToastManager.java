/*
 * Maps a numeric type to a CustomToast style and shows the toast with the Activity that SdkConfig
 * returns, which initNutsSDK sets. Types 1 to 4 give success, info, warning and error; any other
 * value falls back to info.
 */
package com.norririo.nutssdk.toast;

import android.widget.Toast;

import com.norririo.nutssdk.config.SdkConfig;

public class ToastManager {

    private static ToastManager instance;
    private ToastManager(){}
    public static ToastManager getInstance(){
        if(instance == null){
            synchronized (ToastManager.class){
                if(instance == null){
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always uses Toast.LENGTH_LONG, which showStyled passes on to CustomToast.
     */
    public void showLong(String msg, int type){
        showStyled(msg, Toast.LENGTH_LONG, type);
    }

    public void showStyled(String msg, int duration, int type){
        if(type == 1){
            CustomToast.makeSuccess(SdkConfig.getInstance().getActivity(), msg, duration, true).show();
        }else if(type == 2){
            CustomToast.makeInfo(SdkConfig.getInstance().getActivity(), msg, duration, true).show();
        }else if(type == 3){
            CustomToast.makeWarning(SdkConfig.getInstance().getActivity(), msg, duration, true).show();
        }else if(type == 4){
            CustomToast.makeError(SdkConfig.getInstance().getActivity(), msg, duration, true).show();
        }else{
            CustomToast.makeInfo(SdkConfig.getInstance().getActivity(), msg, duration, true).show();
        }
    }
}
