// Stand-in, for compiling only, of the platform's hidden telephony interface with the
// methods the app calls. android-all has its own copy of this class without them.
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

	void answerRingingCall() throws RemoteException;

	void silenceRinger() throws RemoteException;

	abstract class Stub extends Binder implements ITelephony {

		private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

		// 只认本进程的实现, 其它返回 null
		public static ITelephony asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ITelephony) {
				return (ITelephony) iin;
			}
			return null;
		}
	}
}
