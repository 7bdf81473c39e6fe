/*
 * Supplies a binder callback receiver whose seven methods all do nothing: Stub.onTransact still
 * unpacks each incoming call and writes a success reply, so the sender returns normally while
 * nothing here changes.
 */
package app.vpn2;

import com.miderex.core.analyse.Traffic;
import com.miderex.core.model.Proxy;
import com.miderex.core.model.ProxyQos;
import com.miderex.core.model.RealTimeTrafficLog;

import java.util.List;

/**
 * As a Stub this object is its own Binder, so asInterface called in the same process returns it
 * directly.
 */
public class NoOpCallback extends VpnServiceCallback.Stub {
    @Override
    public void onEvent(String str) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void reportProxyQos(String uuid, List<ProxyQos> qos) {
    }

    @Override
    public void reportProxyTraffic(Traffic traffic, Proxy proxy, long traffic2) {
    }

    @Override
    public void reportRealTimeTraffic(Traffic trafficStatus, RealTimeTrafficLog realTimeTraffic, long tun, int connections) {
    }

    @Override
    public void reportTraffic(Traffic traffic, Proxy proxy, int maxUsers, long maxTraffic) {
    }
}
