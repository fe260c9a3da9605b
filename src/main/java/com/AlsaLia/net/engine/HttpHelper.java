/*
 * Sends HTTP GET requests through Apache HttpClient and returns either the open response entity or
 * its bytes. The two request paths, requestWithCallback and fetchBytesWithTimeout, set timeouts on
 * the client and then call submitRequest. submitRequest adds the platform proxy when the access
 * point type is 4, executes the request, logs headers, and returns null for any status other than
 * 200 or 206. requestWithCallback leaves the entity for the caller to read with getEntityStream
 * and release with consumeEntity; fetchBytesWithTimeout reads the whole body and shuts down its
 * own client.
 */
package com.AlsaLia.net.engine;

import java.io.InputStream;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    private static HttpClient sharedClient = null;
    
    /**
     * A null entity or a failure in getContent gives null instead of an exception, so callers must
     * null-check the stream.
     */
    public static InputStream getEntityStream(HttpEntity entity){
        
        if (null != entity) {
            try {
                return entity.getContent();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(EngineConstants.logTag, "requestInputSteamByHttp error:"+e.toString());
                return null;
            }
        } else {
            return null;
        }
        
    }
    /**
     * Timeouts and the redirect handler are set on the caller's client, so they stay in force for
     * later requests on it. The entity comes back unread and is owned by the caller. When
     * submitRequest returns null, reading its entity throws, the error is logged, and null is
     * returned without any callback.
     */
    public static HttpEntity requestWithCallback(DefaultHttpClient httpClient, HttpGet httpGet, final CallBackInterface callBack) {
        
        HttpEntity httpEntity = null;
        try {
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60000);
            // A redirect is followed, and its target is told to the callback.
            httpClient.setRedirectHandler(new CallbackRedirectHandler(callBack));
            HttpResponse httpResponse = submitRequest(httpClient, httpGet);
            httpEntity = httpResponse.getEntity();
            // For example, 206 gives true, 200 with Accept-Ranges: bytes gives true, and a missing
            // header or the value none gives false.
            boolean isPartAccept = false;
            if (callBack != null) {
                if (httpResponse.getStatusLine().getStatusCode() == 206) {
                    isPartAccept = true;
                } else {
                    if ((httpResponse.getFirstHeader("Accept-Ranges") != null) && (httpResponse.getFirstHeader("Accept-Ranges").getValue() != null)
                            && !httpResponse.getFirstHeader("Accept-Ranges").getValue().equals("none")) {
                        isPartAccept = true;
                    } else {
                        isPartAccept = false;
                    }
                }
                if (httpEntity != null) {
                	// getContentLength is negative when the server sent no length, so the callback
                	// can receive -1; a missing entity is reported as 0.
                	callBack.onFileSize(httpEntity.getContentLength(), isPartAccept);
                } else {
                	callBack.onFileSize(0, isPartAccept);
                	LogUtil.error(EngineConstants.logTag, "The content from server size is 0");
                }
            }
        } catch (Exception e) {
            // A failure while building this log line, such as a null httpGet, is swallowed so the
            // method still returns normally.
            try {                
                LogUtil.error(EngineConstants.logTag, "Exception when communicate to server," + httpGet.getURI() + "," + e.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }           
            e.printStackTrace();
        }
        return httpEntity;
    }
    
    private static HttpResponse submitRequest(final HttpClient httpClient, final HttpGet httpGet) {        
        HttpResponse httpResponse = null;
        try {
            LogUtil.debug(EngineConstants.logTag, "submit to server. isHttpGet?"+true);
            // 接入点类型为4时通过cmwap代理访问
            boolean isCmwap = EngineUtil.getAccessPoint() == 4;        
            if (isCmwap) {
                URL url = httpGet.getURI().toURL();
                String originalUrl = url.toString();
                LogUtil.debug(EngineConstants.logTag, "using cmwap to connect to internet,prepare to set Proxy, originalUrl:" + originalUrl);
                // The proxy host and port come from the platform defaults and are stored in the
                // client's parameters, so the proxy stays set on that client after this request.
                HttpHost proxy =
                        new HttpHost(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort());
                LogUtil.debug(EngineConstants.logTag, "ProxyHost:" + android.net.Proxy.getDefaultHost() + ",ProxyPort:"
                        + android.net.Proxy.getDefaultPort());
                // 设定代理
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
           
            printHeaders(httpGet, null, true);
            httpResponse = httpClient.execute(httpGet);
            // 若状态码为200 ok
            StatusLine statusLine = httpResponse.getStatusLine();
            LogUtil.debug(EngineConstants.logTag, "get response from server.read the status:" + statusLine.getStatusCode());
            if (statusLine.getStatusCode() == HttpStatus.SC_OK || statusLine.getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
                LogUtil.debug(EngineConstants.logTag, "successful to get response from server");               
            } else {
                String msg = "";
                try {
                    // The error body is read in full and decoded with the platform default charset
                    // only for the log line; null is then returned.
                    msg = new String(EntityUtils.toByteArray(httpResponse.getEntity()));
                } catch (Exception ee) {
                    LogUtil.debug(EngineConstants.logTag, "Failed to fetch error content.e:" + ee.toString());
                    ee.printStackTrace();
                    msg = "Failed to fetch error content";
                }
                LogUtil.error(EngineConstants.logTag, "Failed to submit! status code：" + statusLine.getStatusCode()+",content:"+msg);
                return null;
            }
            
        } catch (Exception e) {
            // If execute threw, httpResponse is still null, so the response header dump below
            // fails inside printHeaders, is logged there, and null is returned.
            LogUtil.error(EngineConstants.logTag, "Failed to get Response after submit," + e.toString());
            e.printStackTrace();
        }
        printHeaders(null, httpResponse, false);
        return httpResponse;
    }

    /**
     * isSend picks which argument is read: the request when true, the response when false; the
     * other may be null.
     */
    private static void printHeaders(HttpGet httpGet, HttpResponse httpResponse, boolean isSend) {
        try {
            if (isSend) {
                LogUtil.debug(EngineConstants.logTag, "Print headers for URL:" + httpGet.getURI());
                for (Header header : httpGet.getAllHeaders()) {
                    LogUtil.debug(EngineConstants.logTag, header.getName() + ":" + header.getValue());
                }
            } else {
                for (Header header : httpResponse.getAllHeaders()) {
                    LogUtil.debug(EngineConstants.logTag, header.getName() + ":" + header.getValue());
                }
            }

        } catch (Exception e) {
            LogUtil.error(EngineConstants.logTag, "Exception,when print headers parameters,e:" + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * android提交方式封装，默认超时10秒
     */
    public static byte[] fetchBytes(HttpGet httpGet){
        return fetchBytesWithTimeout(httpGet, 10000, 10000);
    }
    /**
     * get方式提交  返回数据byte[]
     */
    public static byte[] fetchBytesWithTimeout(HttpGet httpGet,final int connectionTimeout,final int socketTimeout) {
        byte[] bytes = null;
        // android提交方式
        HttpClient httpClient = new DefaultHttpClient();
        HttpEntity httpEntity = null;
        try{
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, connectionTimeout);
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, socketTimeout);
            HttpResponse httpResponse = submitRequest(httpClient, httpGet);
            // A null response from submitRequest makes this line throw, so a bad status reaches
            // the caller as an exception; a good response with no entity returns null.
            httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                bytes = EntityUtils.toByteArray(httpEntity);
                LogUtil.debug(EngineConstants.logTag, "successful to read " + bytes.length + " bytes from Server.");
            } else {
                LogUtil.error(EngineConstants.logTag, "Have not get any data from the url response,url:"+httpGet.getURI());
            }
            return bytes;
        }catch (Exception e) {    
            LogUtil.error(EngineConstants.logTag, "Exception when communicate to server,"+httpGet.getURI()+" e:"+e.toString());
            e.printStackTrace();
            // The original exception, checked or not, is rethrown unchanged even though the method
            // declares none.
            throw HttpHelper.<RuntimeException>sneakyThrow(e);
        }finally {
            try {
                // On the success path toByteArray has already read the entity to its end before
                // this runs; errors from shutdown or consumeContent are only logged.
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                LogUtil.error(EngineConstants.logTag, "Exception when close httpClient,e:"+e.toString());
                e.printStackTrace();
            }
            if(httpEntity != null){
                try {
                    httpEntity.consumeContent();
                } catch (Exception e) {
                    LogUtil.error(EngineConstants.logTag, "Exception when close entity,e:"+e.toString());
                    e.printStackTrace();
                }
            }
        }
    }
    
    public static void consumeEntity(HttpEntity httpEntity){
        if(httpEntity != null){
            try {
                httpEntity.consumeContent();
            } catch (Exception e) {
                LogUtil.error(EngineConstants.logTag, "Exception in closing the HttpEntity object in NetWork,"+e.toString());
                e.printStackTrace();
            }
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unwrapped; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
