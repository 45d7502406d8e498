/*
 * Makes an Intent storable with Java serialization. writeObject flattens it into a Parcel and
 * writes the byte count followed by the bytes; readObject reads them back in that order and
 * refills the intent from a new parcel.
 */
package xtom.frame;

import android.content.Intent;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 可序列化的Intent. The intent travels as its parcelled bytes, so action, data and extras are kept.
 */
public class XtomIntent extends Intent implements Serializable {
	private static final long serialVersionUID = 1L;

	public XtomIntent(Intent intent) {
		super(intent);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		byte[] bytes = parcel.marshall();
		parcel.recycle();
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private void readObject(ObjectInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the read position at the end of the data, so it must go back to 0
		// before readFromParcel.
		parcel.setDataPosition(0);
		readFromParcel(parcel);
		parcel.recycle();
	}
}
