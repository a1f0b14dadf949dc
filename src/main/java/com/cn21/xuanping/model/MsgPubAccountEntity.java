/*
 * Public-account summary passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle its six fields in the same order and types, pubId first and memo
 * last, or every value after a mismatch shifts.
 */
package com.cn21.xuanping.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgPubAccountEntity implements Parcelable {

  public long pubId;

  /**
   * 公众号的头像
   */
  public String appIcon;

  public String pubName;

  /**
   * 公众号未读消息数
   */
  public int unreadNum;

  /**
   * 公众号消息总数
   */
  public int itemSize;

  /**
   * 公众号描述
   */
  public String memo;

  public MsgPubAccountEntity() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    // Includes all six fields.
    return "{ pubId : " + pubId + " , appIcon : " + appIcon + " , pubName : " + pubName
        + " , unreadNum : " + unreadNum + " , itemSize : " + itemSize + " , memo : " + memo + " }";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(pubId);
    dest.writeString(appIcon);
    dest.writeString(pubName);
    dest.writeInt(unreadNum);
    dest.writeInt(itemSize);
    dest.writeString(memo);
  }

  /**
   * Must mirror writeToParcel exactly: long, string, string, int, int, string.
   */
  public MsgPubAccountEntity(Parcel in) {
    pubId = in.readLong();
    appIcon = in.readString();
    pubName = in.readString();
    unreadNum = in.readInt();
    itemSize = in.readInt();
    memo = in.readString();
  }

  /**
   * Android looks this field up by the name CREATOR to rebuild single instances and arrays from a
   * parcel.
   */
  public static final Parcelable.Creator<MsgPubAccountEntity> CREATOR =
      new Parcelable.Creator<MsgPubAccountEntity>() {

        @Override
        public MsgPubAccountEntity createFromParcel(Parcel source) {
          return new MsgPubAccountEntity(source);
        }

        @Override
        public MsgPubAccountEntity[] newArray(int size) {
          return new MsgPubAccountEntity[size];
        }
      };

}
