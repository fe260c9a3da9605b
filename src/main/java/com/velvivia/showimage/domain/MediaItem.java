/*
 * An empty common base for PicInfo, FileItem, Directory and PictureItem that lets one list hold
 * all of them; callers tell them apart with instanceof.
 */
package com.velvivia.showimage.domain;

public class MediaItem {
	
}
