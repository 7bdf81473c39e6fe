/*
 * Defines a binder callback contract of seven void methods, covering VPN state, messages, events,
 * QoS and traffic figures, together with the code that carries those calls between processes. Stub
 * is the receiving side: a subclass supplies the seven methods, and onTransact unpacks each
 * incoming Parcel by transaction code and calls the matching method. RemoteProxy is the sending
 * side: each method packs its arguments into a Parcel, sends it under the same code and waits for
 * the reply. asInterface picks between the two, so a caller holds a VpnServiceCallback without
 * knowing whether it is local or remote. Both sides must agree on the descriptor string, the seven
 * codes and the exact order of written values.
 */
package app.vpn2;

import android.os.Binder;
import android.os.IInterface;

import com.miderex.core.analyse.Traffic;
import com.miderex.core.model.Proxy;
import com.miderex.core.model.ProxyQos;
import com.miderex.core.model.RealTimeTrafficLog;

/**
 * Every method declares RemoteException because, through RemoteProxy, each call is a binder
 * transaction that fails if the receiving process has died.
 */
public interface VpnServiceCallback extends IInterface {
    void onEvent(java.lang.String event) throws android.os.RemoteException;

    void onMessage(java.lang.String message) throws android.os.RemoteException;

    void onStateChanged(int state) throws android.os.RemoteException;

    void reportProxyQos(java.lang.String uuid, java.util.List<com.miderex.core.model.ProxyQos> qos) throws android.os.RemoteException;

    void reportProxyTraffic(Traffic traffic, Proxy proxy, long traffic2) throws android.os.RemoteException;

    void reportRealTimeTraffic(Traffic trafficStatus, RealTimeTrafficLog realTimeTraffic, long tun, int connections) throws android.os.RemoteException;

    void reportTraffic(Traffic traffic, Proxy proxy, int maxUsers, long maxTraffic) throws android.os.RemoteException;

    /**
     * Stays abstract because it implements none of the seven callback methods; a subclass such as
     * NoOpCallback fills them in and can then be passed to another process as a Binder.
     */
    public static abstract class Stub extends Binder implements VpnServiceCallback {
        public static final int TRANSACT_FAILED;

        static {
            TRANSACT_FAILED = 0;
        }

        public Stub() {
            // Registers this object under the descriptor, so a later queryLocalInterface with the
            // same string on this binder returns it.
            this.attachInterface(this, "com.miderex.core.IVpnServiceInterfaceCallback");
        }

        /**
         * A null binder yields null rather than a proxy, so callers must check the result.
         */
        public static VpnServiceCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This returns non-null only when obj lives in this process and was attached under the
            // same descriptor. Calls then skip parceling entirely, and arguments are passed as the
            // same objects.
            IInterface iin = obj.queryLocalInterface("com.miderex.core.IVpnServiceInterfaceCallback");
            if ((iin != null) && (iin instanceof VpnServiceCallback)) {
                return (VpnServiceCallback) iin;
            }
            // Otherwise obj is a handle to a Stub in another process, so it is wrapped. A new
            // RemoteProxy is built on every call, so two results for the same binder are distinct
            // objects.
            return new RemoteProxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case 1: {
                    // Checks the token written first by writeInterfaceToken and throws
                    // SecurityException on a mismatch, so a Parcel meant for another interface is
                    // rejected before any argument is read.
                    data.enforceInterface("com.miderex.core.IVpnServiceInterfaceCallback");
                    int _arg0 = data.readInt();
                    this.onStateChanged(_arg0);
                    // Writes the success marker that the caller's readException consumes; without
                    // it, the caller would misread the reply.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    Traffic _arg0;
                    data.enforceInterface("com.miderex.core.IVpnServiceInterfaceCallback");
                    // Each nullable Parcelable is preceded by an int flag: 0 means null and
                    // nothing follows, while any other value means the object's fields follow and
                    // CREATOR rebuilds them. For example, a null traffic with a set proxy reads 0,
                    // then 1 and the Proxy fields, then the int and the long.
                    _arg0 = ((data.readInt() != 0) ? ((Traffic.CREATOR).createFromParcel(data)) : null);
                    Proxy _arg1;
                    _arg1 = ((data.readInt() != 0) ? ((Proxy.CREATOR).createFromParcel(data)) : null);
                    // The int comes before the long, matching writeInt then writeLong in
                    // RemoteProxy.reportTraffic; swapping either side would misread both values.
                    int _arg2 = data.readInt();
                    long _arg3 = data.readLong();
                    this.reportTraffic(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterfaceCallback");
                    // The value is read and dispatched to onMessage.
                    java.lang.String _arg0 = data.readString();
                    this.onMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    Traffic _arg0;
                    data.enforceInterface("com.miderex.core.IVpnServiceInterfaceCallback");
                    _arg0 = ((data.readInt() != 0) ? ((Traffic.CREATOR).createFromParcel(data)) : null);
                    Proxy _arg1;
                    _arg1 = ((data.readInt() != 0) ? ((Proxy.CREATOR).createFromParcel(data)) : null);
                    // One long follows the two flagged objects, as RemoteProxy.reportProxyTraffic
                    // writes it.
                    long _arg2 = data.readLong();
                    this.reportProxyTraffic(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    Traffic _arg0;
                    data.enforceInterface("com.miderex.core.IVpnServiceInterfaceCallback");
                    // The values are read and dispatched to reportRealTimeTraffic.
                    _arg0 = ((data.readInt() != 0) ? ((Traffic.CREATOR).createFromParcel(data)) : null);
                    RealTimeTrafficLog _arg1;
                    _arg1 = ((data.readInt() != 0) ? ((RealTimeTrafficLog.CREATOR).createFromParcel(data)) : null);
                    // The long tun is read before the int connections, mirroring the write order
                    // in RemoteProxy.reportRealTimeTraffic.
                    long _arg2 = data.readLong();
                    int _arg3 = data.readInt();
                    this.reportRealTimeTraffic(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterfaceCallback");
                    // The value is read and dispatched to onEvent.
                    java.lang.String _arg0 = data.readString();
                    this.onEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.miderex.core.IVpnServiceInterfaceCallback");
                    java.lang.String _arg0 = data.readString();
                    java.util.List<com.miderex.core.model.ProxyQos> _arg1;
                    // The string is read first, then the list, which is rebuilt element by element
                    // with ProxyQos.CREATOR into a new list the receiver owns.
                    _arg1 = data.createTypedArrayList(com.miderex.core.model.ProxyQos.CREATOR);
                    this.reportProxyQos(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Answers the framework's descriptor query. No token is sent with this code, so
                // enforceInterface is not called.
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.miderex.core.IVpnServiceInterfaceCallback");
                    return true;
                }
                default: {
                    // Codes outside 1 to 7 go to Binder.onTransact, which handles the framework's
                    // own codes.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so it is its own handle to give to another process.
            return this;
        }

        /**
         * Sending side used when the callback lives in another process. It holds the remote
         * IBinder and turns each method call into a transaction carrying the code the Stub's
         * switch expects.
         */
        public static class RemoteProxy implements VpnServiceCallback {
            public android.os.IBinder remote;

            public RemoteProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped handle, not this, so passing the proxy on through a Parcel
                // hands over the original remote binder.
                return this.remote;
            }

            @Override
            public void reportProxyQos(java.lang.String uuid, java.util.List<ProxyQos> qos) throws android.os.RemoteException {
                // Both Parcels come from a shared pool and must be returned by recycle in the
                // finally block, even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token goes first because the Stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterfaceCallback");
                    _data.writeString(uuid);
                    _data.writeTypedList(qos);
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // Stub's onTransact returns and its reply arrives.
                    boolean _status = this.remote.transact(7, _data, _reply, 0);
                    if (!_status) {
                        int failed = Stub.TRANSACT_FAILED;
                    }
                    // Throws the exception recorded in the reply, if any, and returns normally
                    // when the reply begins with writeNoException's marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStateChanged(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterfaceCallback");
                    _data.writeInt(state);
                    // Code 1 routes to case 1, which reads back this single int.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status) {
                        int failed = Stub.TRANSACT_FAILED;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportTraffic(Traffic traffic, Proxy proxy, int maxUsers, long maxTraffic) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterfaceCallback");
                    // The 1 or 0 written before each Parcelable is the null flag that case 2 reads
                    // before deciding whether to call CREATOR.
                    if (traffic != null) {
                        _data.writeInt(1);
                        traffic.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (proxy != null) {
                        _data.writeInt(1);
                        proxy.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // The int and long are written last and in this order, as case 2 reads them.
                    _data.writeInt(maxUsers);
                    _data.writeLong(maxTraffic);
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    if (!_status) {
                        int failed = Stub.TRANSACT_FAILED;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMessage(java.lang.String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterfaceCallback");
                    // writeString accepts null, and the Stub's readString then returns null, so
                    // onMessage can receive null.
                    _data.writeString(message);
                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    if (!_status) {
                        int failed = Stub.TRANSACT_FAILED;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportProxyTraffic(Traffic traffic, Proxy proxy, long traffic2) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterfaceCallback");
                    if (traffic != null) {
                        _data.writeInt(1);
                        traffic.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    if (proxy != null) {
                        _data.writeInt(1);
                        proxy.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // The long goes after both flagged objects, where case 4 reads it.
                    _data.writeLong(traffic2);
                    boolean _status = this.remote.transact(4, _data, _reply, 0);
                    if (!_status) {
                        int failed = Stub.TRANSACT_FAILED;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportRealTimeTraffic(Traffic trafficStatus, RealTimeTrafficLog realTimeTraffic, long tun, int connections) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterfaceCallback");
                    if (trafficStatus != null) {
                        _data.writeInt(1);
                        trafficStatus.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    if (realTimeTraffic != null) {
                        _data.writeInt(1);
                        realTimeTraffic.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // tun is written before connections; reversing them would shift every byte
                    // that case 5 reads.
                    _data.writeLong(tun);
                    _data.writeInt(connections);
                    boolean _status = this.remote.transact(5, _data, _reply, 0);
                    if (!_status) {
                        int failed = Stub.TRANSACT_FAILED;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEvent(java.lang.String event) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miderex.core.IVpnServiceInterfaceCallback");
                    // Code 6 reaches the onEvent case; a null event arrives as null.
                    _data.writeString(event);
                    boolean _status = this.remote.transact(6, _data, _reply, 0);
                    if (!_status) {
                        int failed = Stub.TRANSACT_FAILED;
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
