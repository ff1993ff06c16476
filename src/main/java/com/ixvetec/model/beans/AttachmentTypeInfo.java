package com.ixvetec.model.beans;

/**
 * Limits the forum sets for one file extension: the largest width and height in pixels and the
 * largest size in bytes.
 */
public class AttachmentTypeInfo {

	private String extension;
	private int width;
	private int height;
	private int size;

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
