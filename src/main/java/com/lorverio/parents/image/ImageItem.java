package com.lorverio.parents.image;

/**
 * One picture from the media store or a feed; as an album cover, count is the number of pictures
 * and displayName the album's name.
 */
public class ImageItem {
	/**
	 * count and displayName carry album meaning only on a cover item.
	 */
	private int count;
	private String displayName;
	private String path;
	/**
	 * The picker's check state, not part of the media record.
	 */
	private boolean select;
	private long date;
	private int id;
	private long size;

	/**
	 * For covers that are filled through setters; id, size and date then stay 0.
	 */
	public ImageItem() {
	}

	public ImageItem(int id, String path, String displayName, long size, long date) {
		this.id = id;
		this.path = path;
		this.displayName = displayName;
		this.size = size;
		this.date = date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public long getDate() {
		return date;
	}

	public int getId() {
		return id;
	}

	public long getSize() {
		return size;
	}
}
