/*
 * Binder glue for a cross-process interface named by the descriptor string. Stub.asInterface
 * returns the same-process object when the binder has one attached under that descriptor, and
 * otherwise wraps the binder in a Proxy whose asBinder hands back the remote binder.
 */
package com.dalrilio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessConnection extends IInterface {
	public static abstract class Stub extends Binder implements ProcessConnection {
		private static final String DESCRIPTOR = "com.dalrilio.ProcessConnection";
		
		/**
		 * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
		 * find it when caller and service share a process.
		 */
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static ProcessConnection asInterface(IBinder obj){
			if(obj == null)
				return null;
			
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(iin != null && iin instanceof ProcessConnection)
				return (ProcessConnection) iin;
			
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)throws RemoteException {
			switch(code){
			// Answers the standard interface query with the descriptor; every other code falls
			// through to Binder's default handling.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			}
			
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ProcessConnection{
			private IBinder mRemote;
			
			Proxy(IBinder remote){
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor(){
				return DESCRIPTOR;
			}
		}
	}
}
