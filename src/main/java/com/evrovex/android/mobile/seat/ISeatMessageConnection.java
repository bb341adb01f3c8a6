/*
 * Binder interface with one call, invokeServiceMethod, which sends a string and gets a string back
 * across processes. Stub is the receiving side: a subclass supplies the method, and onTransact
 * unpacks transaction 1, runs it and writes the result. asInterface gives callers either the local
 * Stub itself or a Proxy that packs the string into a Parcel and sends transaction 1 to the remote
 * binder. Default answers null for every call and can be registered through setDefaultImpl as the
 * fallback.
 */
package com.evrovex.android.mobile.seat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISeatMessageConnection extends IInterface {
    public abstract class Stub extends Binder implements ISeatMessageConnection {
        private static class Proxy implements ISeatMessageConnection {
            public static ISeatMessageConnection sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.evrovex.android.mobile.seat.ISeatMessageConnection";
            }

            public String invokeServiceMethod(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.evrovex.android.mobile.seat.ISeatMessageConnection");
                    data.writeString(content);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only when a default was registered, the call is answered locally
                    // instead.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().invokeServiceMethod(content);
                    }
                    // Rethrows an exception that the remote side wrote into the reply. A missing
                    // default therefore still ends here rather than returning early.
                    reply.readException();
                    String _result = reply.readString();
                    return _result;
                } finally {
                    // Both parcels come from a shared pool and are handed back in finally, even
                    // when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "com.evrovex.android.mobile.seat.ISeatMessageConnection";
        static final int TRANSACTION_invokeServiceMethod = 1;

        public Stub() {
            attachInterface(this, "com.evrovex.android.mobile.seat.ISeatMessageConnection");
        }

        public static ISeatMessageConnection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The binder returns its own object when it lives in this process, so the call skips
            // parceling. A remote binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface("com.evrovex.android.mobile.seat.ISeatMessageConnection");
            if (iin == null || !(iin instanceof ISeatMessageConnection)) {
                return new Proxy(obj);
            }
            return (ISeatMessageConnection) iin;
        }

        public static ISeatMessageConnection getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The default can be set once: a second set throws, and null is refused with false, so an
         * existing default is never replaced.
         */
        public static boolean setDefaultImpl(ISeatMessageConnection impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code other than 1 goes to the switch. The one listed code is answered with the
            // descriptor string, and the rest go to Binder's own handling.
            if (code != 1) {
                switch (code) {
                    case 1598968902:
                        reply.writeString("com.evrovex.android.mobile.seat.ISeatMessageConnection");
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Fails the transaction unless the caller wrote the same interface token as Proxy
                // does, so the method only runs for matching callers.
                data.enforceInterface("com.evrovex.android.mobile.seat.ISeatMessageConnection");
                String _result = invokeServiceMethod(data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
        }
    }

    class Default implements ISeatMessageConnection {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String invokeServiceMethod(String content) throws RemoteException {
            return null;
        }
    }

    String invokeServiceMethod(String str) throws RemoteException;
}
