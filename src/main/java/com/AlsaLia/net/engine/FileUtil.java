package com.AlsaLia.net.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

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
    
    public static String getUniqueFileName(String prefixFilePath, String fileName){
    	String desfileName = fileName;
    	int count = 2;
    	try{
	    	String suffix = fileName.substring(fileName.lastIndexOf("."), fileName.length());
	    	fileName = fileName.substring(0, fileName.lastIndexOf("."));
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
    
 
}
