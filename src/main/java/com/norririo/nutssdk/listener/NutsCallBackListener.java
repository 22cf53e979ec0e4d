package com.norririo.nutssdk.listener;

/**
 * 回调接口
 */
public interface NutsCallBackListener {
  /**
   * 成功
   */
  void onSuccess();

  /**
   * 失败
   */
  void onFailure(int code, String message);
}
