/*
 * Defines a Binder contract for controlling a VPN service from another process. The Stub side
 * decodes incoming transactions, and ServiceProxy is the client side that encodes them. A client
 * writes the interface token and its arguments into a Parcel in a fixed order, sends them under a
 * numeric code, and reads an exception slot and any result from the reply. The Stub reads the same
 * fields in the same order and dispatches them. Only nine methods are declared, but the Stub
 * answers codes 1 through 29, and most codes call BaseVpnService.VpnBinder, its service, or the
 * AppPaths and CustomDnsList singletons directly. Both sides must agree on the descriptor string,
 * every code number and the field order for each code.
 */
package app.vpn2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miderex.core.model.Proxy;
import com.miderex.core.model.ProxyHostConfig;
import com.miderex.core.model.RealTimeTrafficLog;

import app.config.AppPaths;
import app.dns.CustomDnsList;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each declared method matches one Stub code: registerCallback 8, setAdsEnabled 26, startQosTest2
 * 10, setVpnMode 25, updateRules 27, reportTrafficLog 24, stopVpn2 23, isRunning 15 and getStatus
 * 2.
 */
public interface VpnServiceInterface extends IInterface {

    void registerCallback(VpnServiceCallback callback) throws RemoteException;

    void setAdsEnabled(boolean z) throws RemoteException;

    /**
     * On the Stub side, code 10 calls the service's startQosTest directly rather than this method,
     * so overriding startQosTest2 in a Stub subclass does not change what incoming calls do.
     */
    void startQosTest2(String str, List<Proxy> list) throws RemoteException;

    void setVpnMode(int vpnMode) throws RemoteException;

    /**
     * Either list may be null: writeStringList(null) writes a length of -1, and
     * createStringArrayList on the Stub side turns that back into null.
     */
    void updateRules(List<String> black, List<String> white, boolean isBlockAllMode) throws RemoteException;

    void reportTrafficLog(RealTimeTrafficLog realtime, List<Proxy> router, boolean hasGlobalDns, ProxyHostConfig proxyHostConfig) throws RemoteException;

    void stopVpn2() throws RemoteException;

    boolean isRunning() throws RemoteException;

    int getStatus() throws RemoteException;

    /**
     * Server side of the contract. Many codes cast this to BaseVpnService.VpnBinder, so a Stub
     * subclass of any other type throws ClassCastException on those codes.
     */
    public static abstract class Stub extends Binder implements VpnServiceInterface {

        /**
         * ServiceProxy refers to this value in the branch it takes when transact returns false.
         */
        public static final int NO_TRANSACTION = 0;

        public Stub() {
            // attachInterface binds this object to the descriptor. A queryLocalInterface call with
            // the same string in this process then returns this object, and getInterfaceDescriptor
            // reports the string.
            this.attachInterface(this, "com.miderex.core.IVpnServiceInterface");
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder handed to other processes, so asBinder returns this
            // object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION: reply with the interface descriptor
            if (code == 1598968902) {
                reply.writeString("com.miderex.core.IVpnServiceInterface");
                return true;
            }
            // This shared flag holds the boolean results of several cases. Codes 26 and 28 reuse
            // it to hold an incoming argument instead.
            boolean _result;
            switch (code) {
                case 1: {
                    // enforceInterface checks the token the client wrote with writeInterfaceToken
                    // and throws SecurityException if it differs. Every case therefore reads it
                    // first, before any argument.
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    BaseVpnService.VpnBinder binder = (BaseVpnService.VpnBinder) this;
                    // The flag is read and then cleared, so each true value is reported once. For
                    // example, if the service sets onShot, the first code 1 call returns 1, and
                    // the next returns 0 until the service sets it again.
                    _result = binder.getService().getOnShot();
                    binder.getService().setOnShot(false);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    int _result1 = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    BaseVpnService.VpnBinder binder = (BaseVpnService.VpnBinder) this;
                    // This uses the same read-then-clear pattern as code 1, applied to canShowAds.
                    // It differs from code 26, which sets the ads flag through setAdsEnabled
                    // instead of consuming it.
                    _result = binder.getService().getCanShowAds();
                    binder.getService().setCanShowAds(false);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    AppPaths appPaths = AppPaths.INSTANCE;
                    // Codes 4 through 7 answer from the static AppPaths.settings fields, not from
                    // the service. The int codes (4, 6) reply with writeInt and the string codes
                    // (5, 7) with writeString, so the client must read the matching type.
                    int _result2 = AppPaths.settings.timeoutMs1;
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    AppPaths appPaths = AppPaths.INSTANCE;
                    String _result3 = AppPaths.settings.host1;
                    reply.writeNoException();
                    reply.writeString(_result3);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    AppPaths appPaths = AppPaths.INSTANCE;
                    int _result4 = AppPaths.settings.timeoutMs2;
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    AppPaths appPaths = AppPaths.INSTANCE;
                    String _result5 = AppPaths.settings.host2;
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    // This reads the binder the client wrote with writeStrongBinder. A null binder
                    // reaches registerCallback as whatever VpnServiceCallback.Stub.asInterface
                    // returns for null.
                    VpnServiceCallback _arg0 = VpnServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    // Code 9 removes the callback through the service's getCallbacks() list rather
                    // than an interface method. ServiceProxy has no method that sends this code,
                    // so a client must build this parcel itself.
                    VpnServiceCallback _arg0 = VpnServiceCallback.Stub.asInterface(data.readStrongBinder());
                    ((BaseVpnService.VpnBinder) this).getService().getCallbacks().unregister(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    String _arg0 = data.readString();
                    // createTypedArrayList reads the count and then each Proxy through
                    // Proxy.CREATOR. This mirrors writeTypedList in the proxy's startQosTest2, and
                    // the string must come before the list.
                    List<Proxy> _arg1 = data.createTypedArrayList(Proxy.CREATOR);
                    ((BaseVpnService.VpnBinder) this).getService().startQosTest(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    String _arg0 = data.readString();
                    // The boolean from the binder goes back as 1 or 0. Codes 11 through 18 all
                    // reply this way.
                    _result = ((BaseVpnService.VpnBinder) this).addBypassHost(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    List<String> _arg0 = data.createStringArrayList();
                    // The second argument is fixed at 1 for this code, and the caller cannot
                    // change it. Code 16 does the same with addPassHosts.
                    _result = ((BaseVpnService.VpnBinder) this).addBypassHosts(_arg0, 1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 13: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    String _arg0 = data.readString();
                    // One string is read, and the boolean reply comes from removePassHost.
                    _result = ((BaseVpnService.VpnBinder) this).removePassHost(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 14: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    List<String> _arg0 = data.createStringArrayList();
                    // Like code 12, this takes a string list, but it calls addBypassHostList,
                    // which has no extra argument.
                    _result = ((BaseVpnService.VpnBinder) this).addBypassHostList(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 15: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    // This is the only boolean-returning code here that goes through the interface
                    // method. A Stub subclass's isRunning decides the reply.
                    _result = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 16: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    List<String> _arg0 = data.createStringArrayList();
                    // The list comes with the same fixed second argument of 1 as code 12.
                    _result = ((BaseVpnService.VpnBinder) this).addPassHosts(_arg0, 1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 17: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    // Nothing follows the token in the request, because clearPassHosts takes no
                    // arguments.
                    _result = ((BaseVpnService.VpnBinder) this).clearPassHosts();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 18: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    List<String> _arg0 = data.createStringArrayList();
                    // Unlike code 16, this passes the whole list to replacePassHosts, with no
                    // extra argument.
                    _result = ((BaseVpnService.VpnBinder) this).replacePassHosts(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 19: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    // The host string must be written before the string list, because the Stub
                    // reads them in that order and passes both to addResolvedHost.
                    String _arg0 = data.readString();
                    List<String> _arg1 = data.createStringArrayList();
                    ((BaseVpnService.VpnBinder) this).addResolvedHost(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 20: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    String _arg0 = data.readString();
                    // A null host is skipped, but the call still succeeds with an empty reply.
                    // Because null is excluded first, the checkNotNullParameter step below cannot
                    // fail.
                    if (_arg0 != null) {
                        CustomDnsList defaultList = CustomDnsList.INSTANCE;
                        CustomDnsList dnsList = CustomDnsList.getInstance();
                        Intrinsics.checkNotNullParameter(_arg0, "host");
                        // The host is added to the customHosts collection of the shared
                        // CustomDnsList instance, so it affects every user of that singleton in
                        // this process, not just this binder.
                        dnsList.customHosts.add(_arg0);
                    }
                    reply.writeNoException();
                    return true;
                }
                case 21: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    Proxy _arg0;
                    // A presence flag comes before the Proxy: 0 means null and any other int means
                    // a Proxy follows. For example, a parcel holding 0 leaves the Proxy unread and
                    // passes null to pingProxy.
                    if (data.readInt() != 0) {
                        _arg0 = Proxy.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // pingProxy returns an int, which goes back with writeInt.
                    int _result6 = ((BaseVpnService.VpnBinder) this).pingProxy(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    return true;
                }
                case 22: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    // vpnConsumedTime is read with get() and sent as a long, so a client must use
                    // readLong, not readInt.
                    long _result7 = ((BaseVpnService.VpnBinder) this).getService().vpnConsumedTime.get();
                    reply.writeNoException();
                    reply.writeLong(_result7);
                    return true;
                }
                case 23:
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    // Code 23 takes no arguments and returns nothing after the exception slot.
                    this.stopVpn2();
                    reply.writeNoException();
                    return true;
                case 24: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    RealTimeTrafficLog _arg0;
                    // The fields must arrive in this order: a flag and then an optional traffic
                    // log, a typed Proxy list, a boolean int, and a flag and then an optional
                    // ProxyHostConfig. Any change in order shifts every later read.
                    if (data.readInt() != 0) {
                        _arg0 = RealTimeTrafficLog.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    List<Proxy> _arg1 = data.createTypedArrayList(Proxy.CREATOR);
                    // Any nonzero int is treated as true, matching the 1 or 0 written by the
                    // proxy.
                    boolean _arg2 = data.readInt() != 0;
                    ProxyHostConfig _arg3;
                    // The config uses its own presence flag, so a null ProxyHostConfig is allowed
                    // on this side.
                    if (data.readInt() != 0) {
                        _arg3 = ProxyHostConfig.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    reportTrafficLog(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case 25: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    int _arg0 = data.readInt();
                    // The mode int is passed on unchanged, with no range check here.
                    setVpnMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 26:
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    // This reuses the shared boolean to hold the argument, which is why
                    // setAdsEnabled receives _result.
                    _result = data.readInt() != 0;
                    this.setAdsEnabled(_result);
                    reply.writeNoException();
                    return true;
                case 27: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    List<String> _arg0 = data.createStringArrayList();
                    List<String> _arg1 = data.createStringArrayList();
                    // Two string lists are read, black first and then white, followed by the mode
                    // flag, in the same order updateRules in the proxy writes them.
                    boolean _arg2 = data.readInt() != 0;
                    this.updateRules(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case 28: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    // Two booleans are read, and their order sets which parameter of
                    // applyVpnSettings each one fills.
                    _result = data.readInt() != 0;
                    boolean _arg1 = data.readInt() != 0;
                    ((BaseVpnService.VpnBinder) this).applyVpnSettings(_result, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 29: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterface");
                    int _arg0 = data.readInt();
                    List<String> _arg1 = data.createStringArrayList();
                    // An int comes first and then a string list, and the boolean result of
                    // invokeBlocking is sent back as 1 or 0.
                    boolean _result8 = ((BaseVpnService.VpnBinder) this).invokeBlocking(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result8 ? 1 : 0);
                    return true;
                }
            }
            // Codes outside 1 through 29, other than the descriptor query, go to
            // Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * ServiceProxy is the client-side wrapper around a remote binder. Each method takes two
         * parcels from the pool, writes the token and its arguments, and makes a blocking transact
         * call. It then reads the exception slot and any result, and recycles both parcels in
         * finally.
         */
        public static class ServiceProxy implements VpnServiceInterface {
            /**
             * This is the binder the calls go through, and asBinder returns it.
             */
            public IBinder remote;

            public ServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isRunning() throws RemoteException {
                // Parcel.obtain takes parcels from a shared pool. The finally block returns them
                // even when readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterface");
                    // Flags 0 make this a two-way call that waits until the Stub has written the
                    // reply.
                    if (!this.remote.transact(15, _data, _reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    // readException rethrows any exception the Stub wrote, and returns normally
                    // after writeNoException.
                    _reply.readException();
                    // A nonzero reply means true, matching the Stub's 1 or 0 for code 15.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterface");
                    if (!this.remote.transact(2, _data, _reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    _reply.readException();
                    // getStatus reads the plain int the Stub writes for code 2.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallback(VpnServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterface");
                    // callback must be a local VpnServiceCallback.Stub. Any other VpnServiceCallback
                    // implementation throws ClassCastException here. null is sent as a null
                    // binder.
                    _data.writeStrongBinder(callback != null ? (VpnServiceCallback.Stub) callback : null);
                    // Code 8 on the Stub side reads the binder back with readStrongBinder.
                    if (!this.remote.transact(8, _data, _reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopVpn2() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterface");
                    // Code 23 sends only the token and reads back only the exception slot.
                    if (!this.remote.transact(23, _data, _reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startQosTest2(String rawHost, List<Proxy> proxies) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterface");
                    _data.writeString(rawHost);
                    // writeTypedList writes a count and then each Proxy. A null list is written as
                    // -1, which the Stub's createTypedArrayList reads back as null.
                    _data.writeTypedList(proxies);
                    if (!this.remote.transact(10, _data, _reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportTrafficLog(RealTimeTrafficLog realTimeTrafficLog, List<Proxy> router, boolean glbDns, ProxyHostConfig proxyHostConfig) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterface");
                    // The presence flag here matches the Stub's check before it reads a
                    // RealTimeTrafficLog.
                    if (realTimeTrafficLog != null) {
                        _data.writeInt(1);
                        realTimeTrafficLog.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeTypedList(router);
                    _data.writeInt(glbDns ? 1 : 0);
                    // The config is always sent with a flag of 1 and its contents, so a caller
                    // must pass a non-null ProxyHostConfig to this method.
                    _data.writeInt(1);
                    proxyHostConfig.writeToParcel(_data, 0);
                    if (!this.remote.transact(24, _data, _reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setVpnMode(int vpnMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterface");
                    // The mode goes as a raw int, and the Stub passes it on unchanged.
                    _data.writeInt(vpnMode);
                    if (!this.remote.transact(25, _data, _reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAdsEnabled(boolean canShowAds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterface");
                    // The boolean is encoded as 1 or 0 and read back by code 26 as nonzero or
                    // zero.
                    _data.writeInt(canShowAds ? 1 : 0);
                    if (!this.remote.transact(26, _data, _reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateRules(List<String> black, List<String> white, boolean isBlockAllMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterface");
                    // The order of black, then white, then the flag must match code 27, which
                    // reads them in that sequence.
                    _data.writeStringList(black);
                    _data.writeStringList(white);
                    _data.writeInt(isBlockAllMode ? 1 : 0);
                    if (!this.remote.transact(27, _data, _reply, 0)) {
                        int unused = Stub.NO_TRANSACTION;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
