/*
 * Callback for a phone id write that keeps the SelectBlackboxApInfoListener passed at
 * construction. Its onResult takes no action on success or failure.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class SelectBlackboxPhoneIdRetryListener
  implements AmbaResultListener
{
  final SelectBlackboxApInfoListener resultListener;
  
  SelectBlackboxPhoneIdRetryListener(SelectBlackboxApInfoListener resultListener)
  {
    this.resultListener = resultListener;
  }
  
  @Override
  public void onResult(boolean success) {}
}
