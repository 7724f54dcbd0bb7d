/*
 * Parcelable holder for three arrays, with ItemBundleCreator as its CREATOR. The Parcel
 * constructor reads items, indices and entries in the same order that writeToParcel() writes them.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemBundle implements Parcelable {
    public static final Parcelable.Creator<ItemBundle> CREATOR = new ItemBundleCreator();
    ParcelItem[] items;
    PackageChangeReceiver[] entries;
    int[] indices;

    public ItemBundle() {}

    public ItemBundle(Parcel parcel) {
        items = parcel.createTypedArray(ParcelItem.CREATOR);
        indices = parcel.createIntArray();
        entries = parcel.createTypedArray(PackageChangeReceiver.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or each field reads another field's data.
        dest.writeTypedArray(items, flags);
        dest.writeIntArray(indices);
        dest.writeTypedArray(entries, flags);
    }
}
