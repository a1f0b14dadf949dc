/*
 * Message record passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same twelve fields in the same order and with matching types. Adding or
 * reordering a field in one but not the other misreads every later field. Android rebuilds
 * instances through CREATOR.
 */
package com.cn21.xuanping.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgItemEntity implements Parcelable {

  public String msgType;
  public long msgId;
  public String msgTitle;
  public String msgSummary;
  public String msgContent;
  
  /*
   * ms
   */
  public long receiveTime;
  
  public long pubId;
  public String url;
  public String appAction;
  public String extra;
  /**
   * Defaults to unread, so a new message counts as unread until it is set to 0.
   */
  public int read = 1; // 1 : unread , 0 : read
  public String thumbnailUrl;

  public MsgItemEntity() {
  }

  /**
   * msgType and thumbnailUrl stay null here, and read keeps its field default.
   */
  public MsgItemEntity(long msgId, String msgTitle, String msgSummary, String msgContent,
      long receiveTime, long pubId, String url, String appAction, String extra) {
    super();
    this.msgId = msgId;
    this.msgTitle = msgTitle;
    this.msgSummary = msgSummary;
    this.msgContent = msgContent;
    this.receiveTime = receiveTime;
    this.pubId = pubId;
    this.url = url;
    this.appAction = appAction;
    this.extra = extra;
  }

  @Override
  public int describeContents() {
    // 0 because none of the written fields is a file descriptor.
    return 0;
  }

  @Override
  public String toString() {
    // Leaves out msgSummary and read, so two messages that differ only in those fields print the
    // same.
    return "{ msgType : " + msgType + " , msgId : " + msgId + " , msgTitle : " + msgTitle
        + " , msgContent : " + msgContent + " , receiveTime : " + receiveTime + " , pubId : "
        + pubId + " , url : " + url + " , appAction : " + appAction + " , extra : " + extra
        + " , thumbnailUrl : " + thumbnailUrl + " }";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(msgType);
    dest.writeLong(msgId);
    dest.writeString(msgTitle);
    dest.writeString(msgSummary);
    dest.writeString(msgContent);
    dest.writeLong(receiveTime);
    dest.writeLong(pubId);
    dest.writeString(url);
    dest.writeString(appAction);
    dest.writeString(extra);
    dest.writeInt(read);
    dest.writeString(thumbnailUrl);
  }

  /**
   * Reads in the same order as writeToParcel, from msgType first to thumbnailUrl last.
   */
  public MsgItemEntity(Parcel in) {
    msgType = in.readString();
    msgId = in.readLong();
    msgTitle = in.readString();
    msgSummary = in.readString();
    msgContent = in.readString();
    receiveTime = in.readLong();
    pubId = in.readLong();
    url = in.readString();
    appAction = in.readString();
    extra = in.readString();
    read = in.readInt();
    thumbnailUrl = in.readString();
  }

  /**
   * Android finds this field by name through reflection, so it must stay public and static and
   * keep the name CREATOR.
   */
  public static final Parcelable.Creator<MsgItemEntity> CREATOR =
      new Parcelable.Creator<MsgItemEntity>() {

        @Override
        public MsgItemEntity createFromParcel(Parcel source) {
          return new MsgItemEntity(source);
        }

        @Override
        public MsgItemEntity[] newArray(int size) {
          return new MsgItemEntity[size];
        }
      };

}
