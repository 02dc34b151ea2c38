/*
 * Callback for a phone id write that holds the SelectBlackboxApInfoListener it was built with. Its
 * onResult does nothing with the success flag.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class SelectBlackboxPhoneIdListener
  implements AmbaResultListener
{
  final SelectBlackboxApInfoListener resultListener;
  
  SelectBlackboxPhoneIdListener(SelectBlackboxApInfoListener resultListener)
  {
    this.resultListener = resultListener;
  }
  
  @Override
  public void onResult(boolean success) {}
}
