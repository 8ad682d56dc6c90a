/*
 * Base class for client-side Binder proxies. It holds the remote IBinder and the interface
 * descriptor. A call starts with obtainTokenParcel, which stamps a new Parcel with the descriptor.
 * The caller then writes its arguments and passes the Parcel to transactForReply or
 * transactForVoid. Both methods recycle the request Parcel in every case, and only
 * transactForReply hands its reply Parcel back to the caller.
 */
package app.barcode;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {

    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final Parcel obtainTokenParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * If the transaction fails, or readException rethrows an exception that the remote side wrote,
     * the reply is recycled before the exception is rethrown. On success the caller owns the
     * returned reply and reads from it.
     */
    public final Parcel transactForReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    public final void transactForVoid(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
