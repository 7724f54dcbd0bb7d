/*
 * Android Parcelable.Creator that rebuilds a ParcelableItem from a Parcel and allocates
 * ParcelableItem arrays of the requested size.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in ) {
    return new ParcelableItem(in);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ParcelableItem[size];
  }
}
