/*
 * Posts a typed request to the server, parses the JSON reply into a list and hands the list, or an
 * error code, to the app's handler. Failures map to 898 for an unknown host, 55 for a timeout and
 * 989 for anything else.
 */
package com.velvivia.showimage.cache;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

final class JsonRequestTask implements Callable {
	private AppConfig appConfig;
	private final int type,successWhat;
	private final HashMap params;

	JsonRequestTask(AppConfig app, int type1, HashMap params, int successWhat) {
		this.appConfig = app;
		type=type1;
		this.params=params;
		this.successWhat=successWhat;		
	}
	
	private Integer request() {
		String resJson = null;
		try {
			// With no network the task returns -1 and sends no message; every other path returns
			// null.
			if (!AppConfig.isNetworkAvailable())
				return -1;
			resJson = ServerApi.postRequest(type, params);			
			System.out.println("resJson:"+resJson);		
			// Type 89 is parsed with type 13's rules. Each message carries its own list, so a
			// later request cannot replace it before the handler reads it.
			ArrayList results;
			if (type!=89) 						
				results = appConfig.serverApi.parseResults(resJson, type);
			 else 			
				results = appConfig.serverApi.parseResults(resJson, 13);
			if (results!=null){
				final int size = results.size();				
				if(size == 0){					
					appConfig.deliver(110, results);
				}else{					
					// A non-empty result goes out as 980 only when successWhat is 980; otherwise
					// it goes out under the request type, so type 89 with successWhat 0 and three
					// items delivers what 89.
					switch(successWhat){
						case 980:
							appConfig.deliver(successWhat, results);
							break;						
						default:
							appConfig.deliver(type, results);
					}										
				}
			}
		} catch (Exception e1) {
			if(e1 instanceof UnknownHostException){
				AppConfig.handler.sendEmptyMessage(898);
			}else if(e1 instanceof SocketTimeoutException){
				AppConfig.handler.sendEmptyMessage(55);
			}else{
				AppConfig.handler.sendEmptyMessage(989);
			}						
			e1.printStackTrace();
		}			
		return null;
	}
	
	@Override
	public final Object call() {
		return request();
	}

}
