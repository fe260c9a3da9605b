package com.velvivia.showimage.cache;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.Callable;

final class JsonRequestTask implements Callable {
	private ServerLoader service;
	private final int type,successWhat;
	private final HashMap params;

	JsonRequestTask(ServerLoader app, int type1, HashMap params, int successWhat) {
		this.service = app;
		type=type1;
		this.params=params;
		this.successWhat=successWhat;		
	}
	
	/**
	 * Returns -1 without sending a message when offline, and null otherwise.
	 */
	private Integer request() {
		String resJson = null;
		try {
			if (!ServerLoader.isNetworkAvailable())
				return -1;
			resJson = ServerApi.postRequest(type, params);			
			System.out.println("resJson:"+resJson);		
			// Type 89 is parsed with type 13's rules.
			if (type!=89) 						
				service.results = service.parser.parseResults(resJson, type);
			 else 			
				service.results = service.parser.parseResults(resJson, 13);
			if (service.results!=null){
				final int size = service.results.size();				
				// Empty results send 110; null results send nothing.
				if(size == 0){					
					if(ServerLoader.handler != null)
						ServerLoader.handler.sendEmptyMessage(110);					
				}else{					
					switch(successWhat){
						case 980:
							if(ServerLoader.handler != null){														
								ServerLoader.handler.sendEmptyMessage(successWhat);
							}
							break;						
						default:
							ServerLoader.handler.sendEmptyMessage(type);
					}										
				}
			}
		} catch (Exception e1) {
			// Exceptions map to 898 for an unknown host, 55 for a timeout and 989 otherwise.
			if(e1 instanceof UnknownHostException){
				ServerLoader.handler.sendEmptyMessage(898);
			}else if(e1 instanceof SocketTimeoutException){
				ServerLoader.handler.sendEmptyMessage(55);
			}else{
				ServerLoader.handler.sendEmptyMessage(989);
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
