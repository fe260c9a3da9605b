/*
 * Reports HTTP redirects to a CallBackInterface while the HTTP client follows them. On a 3xx
 * reply, isRedirectRequested passes the first Location header to the callback. getLocationURI then
 * parses that same header into the target URI.
 */
package com.AlsaLia.net.engine;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Sends information about HTTP redirects to a CallBack.
 */
class CallbackRedirectHandler implements RedirectHandler
{
    /**
     * May be null; isRedirectRequested then only logs the new URL.
     */
    private final CallBackInterface callback;

    /**
     * Creates a new handler that sends information about
     * HTTP redirects to the given CallBack.
     *
     * @param callback the CallBack instance for reporting.
     */
    CallbackRedirectHandler(CallBackInterface callback)
    {
        this.callback = callback;
    }
    
    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context)
    {
    	URI uri = null;
    	try{
    		// A missing Location header or an unparsable value ends up in the catch, so null is
    		// returned.
    		uri = new URI(response.getFirstHeader("Location").getValue());
    	}catch(Exception e){
    		LogUtil.error(EngineConstants.logTag, "Exception,when encode the redirect url,e:"+e.toString());
    		e.printStackTrace();
    	}
        return uri;
    }

    public boolean isRedirectRequested(HttpResponse response, HttpContext context)
    {
    	boolean result = false;
    	String newUrl;
    	// Only a 3xx reply redirects; a Location on any other reply, such as 201, is no redirect.
    	if(response.getStatusLine().getStatusCode() / 100 == 3 && response.getFirstHeader("Location")!=null){
            newUrl = response.getFirstHeader("Location").getValue();
    		if(callback!=null){
        		callback.onRedirect(newUrl);
        	}
    		LogUtil.debug(EngineConstants.logTag, "encode the redirect url,new url:"+newUrl);
    		result = true;
    	}
        return result;
    }
}
