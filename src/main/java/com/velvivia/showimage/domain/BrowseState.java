/*
 * Holds the state of a browse through a list of MediaItem entries: items is the list, index the
 * current position and total a count set by callers. getCurrentName reads the entry at index and
 * getNextEntry reads the one at index+1. Each treats the entry as a PicInfo when it is one and as
 * a FileItem otherwise.
 */
package com.velvivia.showimage.domain;

import java.util.ArrayList;
import java.util.Iterator;

public final class BrowseState {
	
	private ArrayList items;
	
	private ArrayList paths; 
	
	private ArrayList names;
	
	private int index;
	private int total;

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	/**
	 * Rebuilds names on each call from paths, whose elements must be PictureItem objects, or the
	 * cast throws ClassCastException. It throws NullPointerException when paths was never set.
	 */
	public final ArrayList getNames() {
		names = new ArrayList();
		for (Iterator it = paths.iterator(); it.hasNext();) {
			MediaItem mediaItem = (MediaItem) it.next();
			String path = ((PictureItem)mediaItem).getPath();
			names.add(path);
		}
		return names;
	}

	public final void setTotal(int total) {
		this.total = total;
	}

	public final void setPaths(ArrayList paths) {
		this.paths = paths;
	}

	public final int getTotal() {
		return this.total;
	}

	public final ArrayList getItems() {
		return this.items;
	}

	public final ArrayList getPaths() {
		return paths;
	}

	public final FlaggedValue getNextEntry() {
		FlaggedValue entry = null;
		try {
			entry = new FlaggedValue();
			// When index+1 is past the end, either this check fails or get throws and the catch
			// clears entry, so a null result means there is no next entry.
			if (this.items.size() >= this.index + 1) {
				MediaItem item = (MediaItem) this.items.get(this.index + 1);
				// A PicInfo entry yields only a label, so isChanged stays false. A FileItem entry
				// also sets the value, making isChanged true.
				if (item instanceof PicInfo) {
					entry.setLabel(((PicInfo)item).getId());
				} else {
					entry.setLabel(((FileItem)item).getLabel());
					entry.setValue(((FileItem)item).getUrl());
				}
			} else {
				entry = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			entry = null;
		}
		return entry;
	}

	public final String getCurrentName() {
		String name = null;
		if (this.items == null) {
			return null;
		}
		// index must lie within items, or get throws.
		MediaItem item = (MediaItem) this.items.get(this.index);
		if (item instanceof PicInfo) {
			name = ((PicInfo)item).getName();
		} else {
			name = ((FileItem)item).getName();
		}
		return name;
	}
}
