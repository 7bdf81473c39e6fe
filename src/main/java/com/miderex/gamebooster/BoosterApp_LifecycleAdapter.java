/*
 * Passes lifecycle events to BoosterApp: ON_STOP calls onAppBackgrounded and ON_START calls
 * onAppForegrounded. A call goes through only when logger is null or logger.a(name, 1) returns
 * true. When onAny is true the method returns at once, and every other event is ignored.
 */
package com.miderex.gamebooster;

import w.r.l_2;
import w.r.m;
import w.r.r;
import w.r.z_2;

public class BoosterApp_LifecycleAdapter implements l_2 {
  public final BoosterApp mReceiver;

  public BoosterApp_LifecycleAdapter(BoosterApp receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void a(r owner, m.a event, boolean onAny, z_2 logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == m.a.ON_STOP) {
      if (!hasLogger || logger.a("onAppBackgrounded", 1)) {
        mReceiver.onAppBackgrounded();
      }
      return;
    }
    if (event == m.a.ON_START) {
      if (!hasLogger || logger.a("onAppForegrounded", 1)) {
        mReceiver.onAppForegrounded();
      }
      return;
    }
  }
}
