/*
 * Completion callback passed to setPhoneId when the reply had an empty PHONE_ID. Its onResult
 * ignores the outcome, so navigation does not wait on it.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class LauncherPhoneIdListener
  implements AmbaResultListener
{
  final LauncherConnectionResultListener resultListener;
  
  LauncherPhoneIdListener(LauncherConnectionResultListener resultListener)
  {
    this.resultListener = resultListener;
  }
  
  @Override
  public void onResult(boolean success) {}
}
