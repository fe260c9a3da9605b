package com.AlsaLia.net.engine;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 随机存取文件写入器
 * RandomAccessFile如果文件不存在，此构造函数会创建一个新的文件。
 */
public class RandomAccessWriter {
	private RandomAccessFile raf;
	
	private File file;
	private long offset;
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
			if(!file.exists()){
				return ret;
			}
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
    			raf = null;
    		}
		} catch (IOException e) {
			LogUtil.error(EngineConstants.logTag, e.toString());
		}
    }
	
	
	
	
}
