/*
 * Builds a lookup from AmbaDisconnectionReason ordinal to case number: WiFiNotEnabled is 1, NoWiFi
 * is 2 and ConnectionFailure is 3. Any unlisted reason reads 0.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

class AmbaDisconnectionReasonMap
{
  // Maps each disconnection reason's ordinal to its switch case number
  static final int[] $SwitchMap$com$jaltato$thinkwarecloud$cn$amba$protocol$Enums$AmbaDisconnectionReason = new int[Enums.AmbaDisconnectionReason.values().length];
  
  /**
   * Each assignment has its own try. An absent constant then leaves only its own slot at 0, and
   * the later slots are still filled.
   */
  static
  {
    try
    {
      $SwitchMap$com$jaltato$thinkwarecloud$cn$amba$protocol$Enums$AmbaDisconnectionReason[Enums.AmbaDisconnectionReason.WiFiNotEnabled.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$jaltato$thinkwarecloud$cn$amba$protocol$Enums$AmbaDisconnectionReason[Enums.AmbaDisconnectionReason.NoWiFi.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$jaltato$thinkwarecloud$cn$amba$protocol$Enums$AmbaDisconnectionReason[Enums.AmbaDisconnectionReason.ConnectionFailure.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
  }
}
