package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a diary meal or exercise list: the quantity text, the description text, the
 * points, and the ItemDiary the row stands for (kept as the row view's tag).
 */
public class DiaryDailyItemRowModel implements Parcelable {

    private String quantity;
    private String description;
    private float points;
    private ItemDiary itemDiary;

    public DiaryDailyItemRowModel(String quantity, String description, float points, ItemDiary itemDiary) {
        this.quantity = quantity;
        this.description = description;
        this.points = points;
        this.itemDiary = itemDiary;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getDescription() {
        return description;
    }

    public float getPoints() {
        return points;
    }

    public ItemDiary getItemDiary() {
        return itemDiary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the private Parcel constructor. The ItemDiary goes with its own
     * class name, so the concrete subclass comes back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.quantity);
        dest.writeString(this.description);
        dest.writeFloat(this.points);
        dest.writeParcelable(this.itemDiary, flags);
    }

    public static final Parcelable.Creator<DiaryDailyItemRowModel> CREATOR = new Parcelable.Creator<DiaryDailyItemRowModel>() {
        public DiaryDailyItemRowModel createFromParcel(Parcel source) {
            return new DiaryDailyItemRowModel(source);
        }

        public DiaryDailyItemRowModel[] newArray(int size) {
            return new DiaryDailyItemRowModel[size];
        }
    };

    private DiaryDailyItemRowModel(Parcel in) {
        this.quantity = in.readString();
        this.description = in.readString();
        this.points = in.readFloat();
        this.itemDiary = in.readParcelable(ItemDiary.class.getClassLoader());
    }
}
