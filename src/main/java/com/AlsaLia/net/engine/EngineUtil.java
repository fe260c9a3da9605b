/*
 * Engine helpers that share static state in EngineConstants. httpGetConnect builds a signed GET
 * request to the API server; postMD5 and getFastUrls wrap it for two API methods. The first JSON
 * reply carrying a session key stores it, so that later requests are signed with it. Other helpers
 * read the active network type, cut a file name out of a URL, match hosts against the configured
 * download servers, load entries from an XML file into DownloadInfo objects and compute MD5 hex
 * digests.
 */
package com.AlsaLia.net.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.AlsaLia.net.engine.download.DownloadInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EngineUtil {
	
	/**
	 * Returns 3 for WIFI, 4 for a cmwap mobile connection, 1 for any other mobile connection
	 * and 0 when there is no connection, the type is unknown or the lookup fails.
	 */
	public static int getAccessPoint(){
		int accessPoint = 0;
		try{
			// Needs Engine's singleton to hold a context; if it does not, the exception is caught
			// and 0 is returned.
			NetworkInfo networkInfo = ((ConnectivityManager)Engine.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if(networkInfo != null){
				String netName = "";
				int networkType = networkInfo.getType();
				
				if(networkType == ConnectivityManager.TYPE_MOBILE){ 
					netName = networkInfo.getTypeName();
					// The name is matched in these two casings only, so a name such as "CmWap"
					// gives 1.
					if(netName.contains("cmwap") || netName.contains("CMWAP")){
						accessPoint = 4;
					}else{
						accessPoint = 1;
					}
				}else if(networkType == ConnectivityManager.TYPE_WIFI){
					accessPoint = 3;
				}else{
					LogUtil.error(EngineConstants.logTag, "getAccessPoint netName:" + networkInfo.getTypeName() + "Type:"+networkType);
				}
			}else{
				LogUtil.debug(EngineConstants.logTag, "Can't connect to internect!");
			}
		}catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.logTag, "When get the accessPoint error:" + e.toString());
		}
		return accessPoint;
	}
	
    /**
     * Extract and return filename from the given URL.
     * Returns "" when the URL is null or not a network URL.
     */
	public static String getFileNameFromUrl(String downloadUrl){
		String filename = null;
		
		if(downloadUrl == null){
			return "";
		}
		boolean isUrlValid = (URLUtil.isNetworkUrl(downloadUrl) || URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl));
		if(!isUrlValid){
			return "";
		}
		
        int lastQue = downloadUrl.lastIndexOf("?");
        if (lastQue > 0){
            downloadUrl = downloadUrl.substring(0, lastQue);
            int lastSlash = downloadUrl.lastIndexOf("/");
            if(lastSlash >= 0){
                filename = downloadUrl.substring(lastSlash + 1);
                try {
                    // filename already holds the raw segment, so a malformed % sequence, which
                    // goes to the generic catch, leaves the undecoded name in place.
                    filename = URLDecoder.decode(filename, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    try {
                        filename = URLDecoder.decode(filename, "GBK");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
			// without a query the last path segment is returned undecoded
			filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		}
		return filename;		
	}
	
    /**
     * Sends the URL, MD5 and size through the p2sp.update call. Returns true only when the reply's
     * status is "ok" in any case; a null reply, a non-JSON body or a missing status all end in the
     * catch and give false.
     */
    public static boolean postMD5(String url, String resMD5, long fileSize){
    	LogUtil.debug(EngineConstants.logTag, "begin to postMD5 url:"+url + ",resMD5:"+resMD5+ ",size:"+fileSize);
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("url", url);
			jsonObject.put("md5", resMD5);
			jsonObject.put("size", fileSize);
			jsonObject.put("engine_ver", EngineConstants.engineVersion);
			jsonObject.put("engine_product_id", EngineConstants.engineProductId);
			jsonObject.put("engine_channel", EngineConstants.engineChannel);
			jsonObject.put("engine_sub_channel", EngineConstants.engineSubChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String args = jsonObject.toString();
    	try {
    		byte[] response = EngineUtil.httpGetConnect("p2sp.update", args, null);
    		JSONObject responseJson = new JSONObject(new String(response));
    		LogUtil.debug(EngineConstants.logTag, "After postMD5 status:" + responseJson.optString("status"));
			if("ok".equalsIgnoreCase(responseJson.getString("status"))){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(EngineConstants.logTag, "postMD5 error:" + e.toString());
		}
    	return false;
    }
    
    /**
     * A null timeout uses HttpHelper.fetchBytes; otherwise the same value is passed as both
     * timeouts. The raw response bytes are returned as HttpHelper gives them.
     */
    static public byte[] httpGetConnect(String method , String args , Integer timeOutInMillis) {

        String appId = EngineConstants.engineMinorVersion;
        JSONObject jShareArgs = null;
        // appArgs is used as the object itself, so the did and access_point written below stay in
        // the shared object between calls.
        if(EngineConstants.appArgs!=null){
        	jShareArgs = EngineConstants.appArgs;
        }else{
        	jShareArgs = new JSONObject();
        }
        try {
            // For user.init_device the did is sent empty, and session_key is left out of both the
            // signed string and the query.
            if( !"user.init_device".equals(method) ){
                jShareArgs.put("did", EngineConstants.did);
            }else{
                jShareArgs.put("did", "");
            }
            jShareArgs.put("access_point","" + EngineUtil.getAccessPoint());
        }catch (JSONException e){
			e.printStackTrace();
			LogUtil.error(EngineConstants.logTag, "Excption,when using p2sp connect process:"+e.toString());
        }

        LogUtil.debug(EngineConstants.logTag, "HttpGetConnect " + method);

        // the signature is the MD5 of the unencoded parameters followed by the app key
        StringBuffer signatureBuffer = new StringBuffer();
        // Fields must appear in the same order as in paramBuffer, and the key follows share_args
        // with no separator; e.g. appid=A&args={..}&method=m&session_key=S&share_args={..}K.
        signatureBuffer.append("appid=").append(appId).append("&args=").append(args).append("&method=").append(method);
        if( !"user.init_device".equals(method) ){
            signatureBuffer.append("&session_key=").append(EngineConstants.sessionKey);
        }
        signatureBuffer.append("&share_args=").append(jShareArgs.toString()).append(EngineConstants.appKeyEncoded);

        StringBuffer paramBuffer = new StringBuffer();
        // Only args and share_args are URL-encoded, with the single-argument URLEncoder.encode
        // that uses the platform default charset; appid, method and session_key go in as they are.
        paramBuffer.append("appid=").append(appId).append("&args=").append(URLEncoder.encode(args)).append("&method=").append(method);
        if( !"user.init_device".equals(method) ){
            paramBuffer.append("&session_key=").append(EngineConstants.sessionKey);
        }
        paramBuffer.append("&share_args=").append(URLEncoder.encode(jShareArgs.toString()));
        String signature = MD5Manager.getMD5String(signatureBuffer.toString().getBytes());
        
        paramBuffer.append("&signature=").append(signature);

        // apiUrl is joined directly to the query, so it must already end with whatever separator
        // the query needs.
        String url = EngineConstants.apiUrl+paramBuffer.toString();

        LogUtil.debug(EngineConstants.logTag, "p2sp method:" + method + " HttpGetConnect url:"+EngineConstants.apiUrl);
        HttpGet request = new HttpGet(url);
        byte[] serverResponse;
        if(timeOutInMillis!=null){
        	serverResponse = HttpHelper.fetchBytesWithTimeout(request, timeOutInMillis, timeOutInMillis);
        }else{
        	serverResponse = HttpHelper.fetchBytes(request);
        }
        
        
        // This runs only while no session key is held. The first reply that parses as JSON with a
        // session_key sets it; a reply without one leaves it empty, and the next call tries again.
        if( TextUtils.isEmpty(EngineConstants.sessionKey) && serverResponse!=null){
            try{
                EngineConstants.sessionKey = new JSONObject(new String(serverResponse)).getString("session_key");
                LogUtil.debug(EngineConstants.logTag, "p2sp SESSION_KEY received");
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
        
        return serverResponse;
	}
	
    /**
     * Asks p2sp.get_urls for alternative URLs and returns {qc, other}. Each is the first entry of
     * its array in the reply's data object, or "" when that array is missing or empty. Returns
     * null when no response arrives. A body that is not JSON, or that has no data object, throws
     * JSONException to the caller.
     */
    public static String[] getFastUrls(String url, Integer timeOutInMillis) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		String qcUrl = "";
		String otherUrl = "";
    	LogUtil.debug(EngineConstants.logTag, "begin getFastUrl by url:"+url);
    	try {
			jsonObject.put("url", url);
			jsonObject.put("engine_ver", EngineConstants.engineVersion);
			jsonObject.put("engine_product_id", EngineConstants.engineProductId);
			jsonObject.put("engine_channel", EngineConstants.engineChannel);
			jsonObject.put("engine_sub_channel", EngineConstants.engineSubChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String args = jsonObject.toString();
		byte[] response = EngineUtil.httpGetConnect("p2sp.get_urls", args, timeOutInMillis);
		String [] result = null;
		if(response != null){
			LogUtil.debug(EngineConstants.logTag, "After getFastUrl by url:"+url + ",got response from server");
			JSONObject responseJson = new JSONObject(new String(response)); 
			responseJson = responseJson.getJSONObject("data");
			try{
				JSONArray jsonArray = responseJson.getJSONArray("qc");
				qcUrl = jsonArray.getString(0);
			}catch(Exception e){
				e.printStackTrace();
				LogUtil.error(EngineConstants.logTag, "In getFastUrl proccess,failed to encode qc Url,e:"+e.toString());
			}
			try{
				JSONArray jsonArray = responseJson.getJSONArray("other");
				otherUrl = jsonArray.getString(0);
			}catch(Exception e){
				e.printStackTrace();
				LogUtil.error(EngineConstants.logTag, "In getFastUrl proccess,failed to encode other Url,e:"+e.toString());
			}
			result = new String[]{qcUrl,otherUrl};
		}else{
			LogUtil.error(EngineConstants.logTag, "Failed to getFast Url by "+url);
		}
		return result;
    }

	/**
	 * The host must equal one of the downloadServers, ignoring case; "cdn.x.com" does not match
	 * "x.com". A malformed URL gives false.
	 */
	public static boolean isKnownHost(String url) {
		String host;
		try {
			host = new URL(url).getHost();
			for(int i=0,total=EngineConstants.downloadServers.length;i<total;i++){
				if(EngineConstants.downloadServers[i].equalsIgnoreCase(host)){
					return true;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads an XML file whose root has title and selection attributes, and makes one DownloadInfo
	 * per child with attributes, taking txt and fullpath. Any failure is logged and stops parsing.
	 * For example, a child missing one of those attributes throws. entries then holds the items
	 * added so far, or stays null if the failure came before the list was made.
	 */
	public static class QDALoader{
		public List entries = null;
		public boolean selection = false;
		public QDALoader(String fileName, String coverImageFullPath){
			try {
				DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance();
				// keep external entities out where the parser lets them be switched off
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// parser without these features
				}
				DocumentBuilder builder=factory.newDocumentBuilder();
				org.w3c.dom.Document document=builder.parse(new FileInputStream(fileName));
				Element qda = document.getDocumentElement();
				NodeList entryNodes = qda.getChildNodes();
				String qdaName = qda.getAttribute("title");
				try {
					// A missing attribute reads as "", which parses as false.
					selection = Boolean.parseBoolean(qda.getAttribute("selection"));
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.error(EngineConstants.logTag, "analyzeQDA selection error:"+e.toString());
				}
				if(entries == null){
					entries = new ArrayList();
				}else{
					entries.clear();
				}
				DownloadInfo downloadInfo = null;
				Node entryNode;
				for(int i=0;i<entryNodes.getLength();i++){
					entryNode = entryNodes.item(i);
					// Only element children carry attributes, so whitespace text nodes between
					// entries are skipped.
					if(entryNode.hasAttributes()){
						downloadInfo = new DownloadInfo();
						downloadInfo.coverImageFullPath = coverImageFullPath;
						downloadInfo.title = qdaName;
						downloadInfo.text = entryNode.getAttributes().getNamedItem("txt").getNodeValue();
						downloadInfo.fullPath =entryNode.getAttributes().getNamedItem("fullpath").getNodeValue();
						downloadInfo.updateExtend("qdaName", qdaName);
						entries.add(downloadInfo);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.logTag, "Exception,when parse the qda file,e:"+e.toString());
			}
		}
		 
	}

	/**
	 * Both methods return lowercase 32-character hex digests, or null on any failure.
	 */
	public static class MD5Manager {
		public static String getMD5String(byte[] bytes) {
			try {
				return toHex(MessageDigest.getInstance("MD5").digest(bytes));
			} catch (Exception e) {
				return null;
			}
		}

		public static String computeMd5(String path) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				InputStream in = new FileInputStream(path);
				try {
					byte[] buf = new byte[8192];
					// Reads in 8 KB blocks, so the whole file is never held in memory; the loop
					// ends when read returns -1 at end of file.
					for (int n; (n = in.read(buf)) > 0;) {
						digest.update(buf, 0, n);
					}
				} finally {
					// Closing in finally releases the file handle when a read throws; that
					// exception still reaches the outer catch and gives null.
					in.close();
				}
				return toHex(digest.digest());
			} catch (Exception e) {
				LogUtil.error(EngineConstants.logTag, "computeMd5 " + path + " e:" + e);
				return null;
			}
		}

		private static String toHex(byte[] digest) {
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask widens the byte to an int in 0-255, so -1 becomes 255 and prints as
				// "ff"; %02x pads small values, e.g. 10 prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
	}
}
