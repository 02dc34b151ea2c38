/*
 * Completion callback passed to setPhoneId after PHONE_ID could not be read from the reply. Its
 * onResult takes no action on either outcome.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class LauncherPhoneIdRetryListener
  implements AmbaResultListener
{
  final LauncherConnectionResultListener resultListener;
  
  LauncherPhoneIdRetryListener(LauncherConnectionResultListener resultListener)
  {
    this.resultListener = resultListener;
  }
  
  @Override
  public void onResult(boolean success) {}
}
