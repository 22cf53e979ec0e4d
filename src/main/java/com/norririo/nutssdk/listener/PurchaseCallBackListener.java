package com.norririo.nutssdk.listener;

import com.norririo.nutssdk.bean.PayResult;

/**
 * 充值回调接口
 */
public interface PurchaseCallBackListener {
  /**
   * 充值成功
   */
  void onSuccess(PayResult result);

  /**
   * 充值失败
   */
  void onFailure(int code, String message);

  /**
   * 取消充值
   */
  void onCancel();
}
