package com.norririo.nutssdk.listener;

/**
 * 初始化回调接口
 */
public interface InitCallBackListener {
  /**
   * 初始化成功
   */
  void onSuccess();

  /**
   * 初始化失败
   */
  void onFailure(int code, String message);
}
