/*
 * A SparseBooleanArray that can be written to a Parcel and rebuilt from one. writeToParcel
 * flattens the entries into a size, a key array and a value array. The CREATOR reads them back in
 * that same order into a new instance.
 */
package com.almefen.q360.commonui.dialog.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * 自定义的 ParcelableSparseBooleanArray
 * 让 SparseBooleanArray 支持 序列化 & 反序列化
 */
public class ParcelableSparseBooleanArray extends SparseBooleanArray implements Parcelable {

    public ParcelableSparseBooleanArray() {
        super();
    }

    /**
     * Copies each key-value pair into this instance; the source map is left unchanged.
     */
    public ParcelableSparseBooleanArray(SparseBooleanArray sparseBooleanArray) {
        super();
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            this.put(sparseBooleanArray.keyAt(i), sparseBooleanArray.valueAt(i));
        }
    }

    /**
     * Parcel looks up this public static CREATOR field to rebuild instances.
     */
    public static Creator<ParcelableSparseBooleanArray> CREATOR = new Creator<ParcelableSparseBooleanArray>() {
        @Override
        public ParcelableSparseBooleanArray createFromParcel(Parcel input) {
            return readSparseArray(input);
        }

        @Override
        public ParcelableSparseBooleanArray[] newArray(int size) {
            return newSparseArray(size);
        }

        public ParcelableSparseBooleanArray readSparseArray(Parcel in) {
            ParcelableSparseBooleanArray array = new ParcelableSparseBooleanArray();
            // The leading count sizes both arrays, so readIntArray and readBooleanArray get the
            // lengths that were written; the read order must match writeToParcel.
            int size = in.readInt();
            int[] keys = new int[size];
            boolean[] values = new boolean[size];
            in.readIntArray(keys);
            in.readBooleanArray(values);
            for (int i = 0; i < size; i++) {
                array.put(keys[i], values[i]);
            }
            return array;
        }

        public ParcelableSparseBooleanArray[] newSparseArray(int size) {
            return new ParcelableSparseBooleanArray[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // keyAt and valueAt share an index, so keys[i] pairs with values[i]; e.g. {3:true,
        // 7:false} writes 2, then [3,7], then [true,false].
        int[] keys = new int[this.size()];
        boolean[] values = new boolean[this.size()];
        for (int i = 0; i < this.size(); i++) {
            keys[i] = this.keyAt(i);
            values[i] = this.valueAt(i);
        }
        dest.writeInt(this.size());
        dest.writeIntArray(keys);
        dest.writeBooleanArray(values);
    }
}
