/*
 * Writes messages to Android's log and, when external storage is mounted, appends them to a text
 * file under EngineConstants.logPath. debug and error both filter on the configured logLevel. They
 * create the file lazily on first use, or again after it disappears. Each message opens, appends
 * to and closes the file. Failures fall back to Android's log and never reach the caller.
 */
package com.AlsaLia.net.engine;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

public class LogUtil {
	
	/**日志文件*/
	private static File logFile = null;
	
	private static void createLogFile(){
		try{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				// The date is fixed into the name when the file is made; later calls keep using
				// this file until it no longer exists.
				logFile = new File(Environment.getExternalStorageDirectory() + EngineConstants.logPath + "log-" + EngineConstants.dateFormat.format(new Date()) + ".txt");
				if(!logFile.getParentFile().exists()){
					logFile.getParentFile().mkdirs();
				}
				if(!logFile.exists()){
					logFile.createNewFile();
				}
			}
		}catch (Exception e) {
			Log.e(EngineConstants.logTag, "Exception when creat log file:"+e.toString());
			Log.e(EngineConstants.logTag, "Maybe the SD card not mounted");
		}
	}
	
	private static void writeLog(File f, String logStr, int logLevel){
		BufferedWriter bw = null;
		try{
			if(f!=null&&f.exists()){
				// true表示写入前，文件是不清空的
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f,true),"UTF-8"),8000);
				StringBuffer sb = new StringBuffer();
				sb.append(EngineConstants.timeFormat.format(new Date())).append("\t ");
				// This class passes only logLevelBasic and logLevelVerbose, which are labelled
				// "debug" and "error".
				if(logLevel==EngineConstants.logLevelNone){
					sb.append("info");
				}else if(logLevel==EngineConstants.logLevelBasic){
					sb.append("debug");
				}else if(logLevel==EngineConstants.logLevelDetailed){
					sb.append("warning");
				}else if(logLevel==EngineConstants.logLevelVerbose){
					sb.append("error");
				}else{
					sb.append("none");
				}
				sb.append("\t").append(logStr).append("\r\n");
				bw.write(sb.toString());
			}
		}catch (Exception e) {
			Log.e(EngineConstants.logTag, "log output exception,maybe the log file is not exists,"+e.getMessage());
		}finally{
			try{
				if(bw!=null)
					bw.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void debug (String tag, String message){
		try{
			// A message is kept only when the configured logLevel is no higher than the level
			// constant it is written at.
			if(EngineConstants.logLevel<=EngineConstants.logLevelBasic){
				android.util.Log.d(tag, message);
				if(logFile==null||!logFile.exists()){
					createLogFile();
				}
				// Each file line is the time, the label, the tag, the thread id and the message,
				// separated by tabs and ended with CRLF.
				writeLog(logFile, tag+"\t"+"thread Id: "+Thread.currentThread().getId()+"  "+message, EngineConstants.logLevelBasic);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void error (String tag, String message){
		try{
			if(EngineConstants.logLevel<=EngineConstants.logLevelVerbose){
				android.util.Log.e(tag, message);
				if(logFile==null||!logFile.exists()){
					createLogFile();
				}
				writeLog(logFile, tag+"\t"+"thread Id: "+Thread.currentThread().getId()+"  "+message, EngineConstants.logLevelVerbose);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
