package com.IxroBex.camera_control_app.download.data;

/**
 * One picture or video on the camera. The thumbnail URL and the image URL both hold the object
 * handle as a decimal string.
 */
public class Photo {
	private String name;
	private String thumbnailUrl;
	private String imageUrl;
	private boolean check;
	private boolean videoFile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getFullImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isVideoFile() {
		return videoFile;
	}

	public void setVideoFile(boolean videoFile) {
		this.videoFile = videoFile;
	}
}
