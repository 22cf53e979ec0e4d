package com.norririo.nutssdk.listener;

import com.norririo.nutssdk.bean.User;

/**
 * 登录状态改变回调接口
 */
public interface AccountCallBackListener {
  /**
   * 注销成功
   */
  void onLogoutSuccess();

  /**
   * 注销失败
   */
  void onLogoutFailure(int code, String message);

  /**
   * 登录成功
   */
  void onLoginSuccess(User user);

  /**
   * 登录失败
   */
  void onLoginFailure(int code, String message);

  /**
   * 切换账户成功
   */
  void onSwitchAccountSuccess(User user);

  /**
   * 切换账户失败
   */
  void onSwitchAccountFailure(int code, String message);
}
