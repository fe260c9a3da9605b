/*
 * File helpers: reading a text file whole, splitting off an extension, finding a free numbered
 * file name, deleting with logging, and a writer that places byte ranges at absolute offsets in
 * one file. Errors are printed or logged and turned into null, false or -1. Only the writer's
 * constructor throws, if the file cannot be opened.
 */
package com.AlsaLia.net.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {
	
	
	/**
	 * 读取文件全部内容
	 */
    public static String readFile(File file){
        BufferedReader br = null;
        String result = null;
        try{
            StringBuffer sb = new StringBuffer();
            br = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with nothing between them; e.g.
                // "a\nb" reads as "ab". Any failure returns null.
                sb.append(line);
            }
            result =  sb.toString();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try {
                if(br != null){
                    br.close();
                    br = null;
                }
            } catch (IOException e) {
            }
        }
        return result;
    }
    
    /** The name's extension with its dot, or "" for a name without one. */
    public static String getSuffix(String fileName){
    	int dot = fileName.lastIndexOf(".");
    	return dot < 0 ? "" : fileName.substring(dot);
    }

    /**
     * Tries name(2).ext, then name(3).ext and so on, returning the first name with no file at
     * prefixFilePath+name; the plain name itself is never checked. prefixFilePath is joined
     * without a separator. For example, "a.apk" with a(2).apk present gives a(3).apk.
     */
    public static String getUniqueFileName(String prefixFilePath, String fileName){
    	String desfileName = fileName;
    	int count = 2;
    	try{
	    	String suffix = getSuffix(fileName);
	    	fileName = fileName.substring(0, fileName.length() - suffix.length());
			desfileName = fileName+"("+count+")"+suffix;
	    	File desFile = new File(prefixFilePath+desfileName);
			while(true){
				if(desFile.exists()){
					count++;
					desfileName = fileName+"("+count+")"+suffix;
	        		desFile = new File(prefixFilePath+desfileName);
				}else{
					break;
				}
			}
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	return desfileName;
    }
    
    /**
     * Returns false both when the file is absent and when delete fails.
     */
    static public boolean deleteFile(String fileName){
    	boolean result = false;
        try {
        	File file = new File(fileName);
        	if(file.exists()){
        		LogUtil.debug(EngineConstants.logTag, "Successful to delete file."+fileName);
        		result = file.delete();
        	}else{
        		LogUtil.error(EngineConstants.logTag, "Filed to delete,because the file not exist."+fileName);
        	}
        } catch (Exception e) {
			LogUtil.error(EngineConstants.logTag, "Exception,when delete file:"+fileName+" , e:"+e.toString());
        	e.printStackTrace();
        }
        return result;
    }
    
 

	/**
	 * 随机存取文件写入器
	 * RandomAccessFile如果文件不存在，此构造函数会创建一个新的文件。
	 */
	public static class RandomAccessWriter {
		private RandomAccessFile raf;
		
		private File file;
		private long offset;
		/**
		 * Missing parent directories are created first; mode "rw" then creates the file if it is
		 * absent.
		 */
		public RandomAccessWriter(String fileName) throws IOException {	
			file = new File(fileName);
			try{
				if(!file.exists()){
					file.getParentFile().mkdirs();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		    raf = new RandomAccessFile(file, "rw");
			offset = 0;
			
			if (offset > 0) raf.seek(offset);
		}

		/**
		 * 向文件写数据，文件已不存在或写入失败时返回-1
		 * @param buf　待写数据
		 * @param point 说明数据在buf的末尾位置
		 * @param absoluteOffset 数据在写入在物理文件中的偏移量
		 */
		public final synchronized int write(byte[] buf, int point, long absoluteOffset) {
			int ret = -1;
			try { 
				// If the file was removed after opening, the write returns -1 instead of writing
				// to the open handle.
				if(!file.exists()){
					return ret;
				}
				// Because the method is synchronized, seek and write act as one step for threads
				// sharing this writer. For example, write(buf, 4096, 8192) writes buf[0..4095] to
				// bytes 8192-12287 and returns 4096.
				raf.seek(absoluteOffset);
				raf.write(buf, 0, point);
				ret = point;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ret;
		}

		/**
		 * 关闭文件
		 */
	    public final void close(){
	    	try {
	    		if(raf!=null){
	    			raf.close();
	    			// Nulling raf makes a repeated close do nothing.
	    			raf = null;
	    		}
			} catch (IOException e) {
				LogUtil.error(EngineConstants.logTag, e.toString());
			}
	    }
		
		
		
		
	}
}
