/*
 * Gives each AmbaConnectionState a case number looked up by ordinal: NotConnected is 1 and
 * Connected is 2. Every other state stays 0 from array creation.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class AmbaConnectionStateMap
{
  // Maps each connection state's ordinal to its switch case number
  static final int[] $SwitchMap$com$jaltato$thinkwarecloud$cn$amba$protocol$Enums$AmbaConnectionState = new int[Enums.AmbaConnectionState.values().length];
  
  static
  {
    // A constant missing at run time raises NoSuchFieldError. Catching it leaves that slot at 0
    // instead of failing class initialization.
    try
    {
      $SwitchMap$com$jaltato$thinkwarecloud$cn$amba$protocol$Enums$AmbaConnectionState[Enums.AmbaConnectionState.NotConnected.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$jaltato$thinkwarecloud$cn$amba$protocol$Enums$AmbaConnectionState[Enums.AmbaConnectionState.Connected.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
  }
}
