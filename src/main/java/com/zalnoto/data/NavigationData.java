package com.zalnoto.data;

import java.io.Serializable;

/**
 * One row of the drawer or of a filter list. Serializable so the filter choices travel in a
 * Bundle.
 */
public class NavigationData implements Serializable {
	private int id, count, iconId;
	private String name;
	private boolean selected;

	public NavigationData() {
	}

	public NavigationData(int id, int count, String name) {
		this.id = id;
		this.count = count;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
