/*
 * Holds metadata for one video and flattens it to and from an Android Parcel. The uploader reads
 * the name and file size to request upload parameters and writes back the server-assigned video id
 * and unique id. writeToParcel and the Parcel constructor must list fields in the same order and
 * with the same types.
 */
package com.braroto;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LetvVideo implements Parcelable {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final Parcelable.Creator<LetvVideo> CREATOR = new LetvVideoCreator();
	
	private String videoId;
	private String uniqueId;
	private String name;
	private String description;
	private boolean playable;
	private String cover;
	private String coverUrl;
	private String playUrl;
	private Date createdTime;
	private int status;
	private Date updatedTime;
	/**
	 * Size in bytes; the uploader sends it to the server and divides by it for progress
	 * percentages.
	 */
	private long fileSize;
	private int duration;

	/**
	 * 视频上传时调用，用于设置上传视频时返回的video_unique属性
	 *
	 * @param uniqueId 需要设置的value param
	 * 
	 */
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	/**
	 * 视频上传时调用，用于设置上传视频时返回的video_id属性
	 *
	 * @param videoId 需要设置的value param
	 * 
	 */
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	
	/**
	 * 获取视频名称
	 *
	 * @return name 获得视频的名称
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 获取视频大小，单位：字节
	 *
	 * @return fileSize 视频大小
	 */
	public long getFileSize(){
		return fileSize;
	}

	public LetvVideo() {
	}

	LetvVideo(Parcel in) {
		// Same order as writeToParcel; readValue restores strings, dates and nulls because
		// writeValue tags each value with its type.
		videoId = (String) in.readValue(LetvVideo.class.getClassLoader());
		uniqueId = (String) in.readValue(LetvVideo.class.getClassLoader());
		name = (String) in.readValue(LetvVideo.class.getClassLoader());
		description = (String) in.readValue(LetvVideo.class.getClassLoader());
		// The boolean is stored as a byte: 1 reads as true, any other value as false.
		playable = in.readByte() == 1;
		cover = (String) in.readValue(LetvVideo.class.getClassLoader());
		coverUrl = (String) in.readValue(LetvVideo.class.getClassLoader());
		playUrl = (String) in.readValue(LetvVideo.class.getClassLoader());
		createdTime = (Date) in.readValue(LetvVideo.class.getClassLoader());
		status = in.readInt();
		updatedTime = (Date) in.readValue(LetvVideo.class.getClassLoader());
		fileSize = in.readLong();
		duration = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue is used for object fields so null values survive the round trip.
		dest.writeValue(videoId);
		dest.writeValue(uniqueId);
		dest.writeValue(name);
		dest.writeValue(description);
		dest.writeByte((byte) (playable ? 1 : 0));
		dest.writeValue(cover);
		dest.writeValue(coverUrl);
		dest.writeValue(playUrl);
		dest.writeValue(createdTime);
		dest.writeInt(status);
		dest.writeValue(updatedTime);
		dest.writeLong(fileSize);
		dest.writeInt(duration);
	}
}
