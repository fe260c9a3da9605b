/*
 * Static helpers for external storage and image folders, plus the parser for the column
 * configuration. Folder browsing rests on loadFolderInfo, which walks a tree depth-first in sorted
 * order and takes the first image it finds as the cover. listImageFiles uses it to keep only
 * subfolders with an image somewhere below them, then appends the folder's own images through
 * collectFiles. parseColumns turns the column elements of an XML stream into WeiboItem objects.
 */
package com.velvivia.showimage.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import com.velvivia.showimage.domain.WeiboItem;
import com.velvivia.showimage.loader.ImageFileFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SD卡、图片文件和微博栏目配置文件的工具方法
 */
public final class FileUtil2 {

	/** 文件夹的封面：其中的第一张图片 */
	public static final class FolderInfo {
		private final String imagePath;

		FolderInfo(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getImagePath() {
			return imagePath;
		}
	}

	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录，未挂载时为 "" */
	public static String getSdcardPath() {
		return isSdcardMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
	}

	public static void deleteRecursively(String path) {
		// Children are deleted first because File.delete fails on a non-empty directory. For a
		// plain file, listFiles returns null and only the file itself is deleted.
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	/** 把图片存为 dir + fileName，png 文件存 PNG，其余存 JPEG */
	public static void saveBitmap(String dir, Bitmap bitmap, String fileName) {
		// mkdirs creates any missing parents, and an existing folder is fine. dir needs a trailing
		// separator, because fileName is appended directly: "/sd/pics/" + "a.png".
		new File(dir).mkdirs();
		try {
			OutputStream out = new FileOutputStream(dir + fileName);
			try {
				// The extension check ignores case, so "A.PNG" is saved as PNG. Quality 100
				// matters only for JPEG.
				bitmap.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static File[] sortedFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		// Sorting by path gives the same order on every call, so the same cover is chosen each
		// time.
		Arrays.sort(files);
		return files;
	}

	/** into 换成 dir 中的图片文件路径，顺序与 ImageFileFilter 列出的相同 */
	public static ArrayList collectFiles(File dir, ArrayList into) {
		// The caller's list is cleared and refilled, and that same list is returned.
		into.clear();
		File[] images = dir.listFiles(new ImageFileFilter());
		// listFiles returns null when dir is not a readable directory, and then nothing is added.
		for (int i = 0; images != null && i < images.length; i++) {
			into.add(images[i].getAbsolutePath());
		}
		return into;
	}

	/** 含有图片的子文件夹在前，其后是本文件夹中的图片 */
	public static ArrayList listImageFiles(File dir) {
		ArrayList list = new ArrayList();
		for (File file : sortedFiles(dir)) {
			// A subfolder is kept only if an image exists anywhere below it, checked by a full
			// recursive search.
			if (file.isDirectory() && loadFolderInfo(file).getImagePath() != null) {
				list.add(file.getAbsolutePath());
			}
		}
		list.addAll(collectFiles(dir, new ArrayList()));
		return list;
	}

	/** 图片文件的封面是它自己，文件夹的封面是其中（含子文件夹）的第一张图片 */
	public static FolderInfo loadFolderInfo(File file) {
		if (file.isFile()) {
			// A non-image file yields a null path, so the parent folder keeps searching.
			return new FolderInfo(ImageFileUtil.isImageFile(file) ? file.getAbsolutePath() : null);
		}
		// Depth-first in sorted order: in a folder holding subfolder "a" with x.jpg and a file
		// "b.jpg", the cover is a/x.jpg, because "a" sorts before "b.jpg".
		for (File child : sortedFiles(file)) {
			String image = loadFolderInfo(child).getImagePath();
			if (image != null) {
				return new FolderInfo(image);
			}
		}
		return new FolderInfo(null);
	}

	/**
	 * 读取栏目配置：每个 column 元素的属性 name、follow、keyword、screenname、searchtype、username、password
	 */
	public static ArrayList<WeiboItem> parseColumns(InputStream in) throws Exception {
		ArrayList<WeiboItem> items = new ArrayList<WeiboItem>();
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getElementsByTagName("column");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element column = (Element) nodes.item(i);
			WeiboItem item = new WeiboItem();
			item.setName(column.getAttribute("name"));
			// The "0" prefix lets an absent attribute parse as 0, while "3" parses as 3 from "03".
			item.setFollow(Integer.parseInt("0" + column.getAttribute("follow")));
			item.setKeyword(column.getAttribute("keyword"));
			item.setScreenname(column.getAttribute("screenname"));
			item.setSearchtype(Integer.parseInt("0" + column.getAttribute("searchtype")));
			item.setUsername(column.getAttribute("username"));
			item.setPassword(column.getAttribute("password"));
			items.add(item);
		}
		in.close();
		return items;
	}
}
