/*
 * Registers the device once, on its own thread started by Engine.init. It builds a JSON payload in
 * which the app fields are empty strings and only the engine_* fields carry values from
 * EngineConstants, then sends it as "user.init_device" through EngineUtil.httpGetConnect. On a
 * response whose status is "ok" it stores data.did and data.session_key in EngineConstants. Every
 * failure is only logged, so the engine keeps running with did and sessionKey still empty.
 */
package com.AlsaLia.net.engine;

import org.json.JSONObject;

class RegisterP2spThread extends Thread
{
    private Engine engine;

    RegisterP2spThread(Engine engine)
    {
        this.engine = engine;
    }

    public void run()
    {
        try
        {
            LogUtil.debug(EngineConstants.logTag, "begin to registP2sp");
            
            JSONObject dataJsonObj = new JSONObject();
            try
            {
                dataJsonObj.put("mbl", "");
                dataJsonObj.put("ver", "");
                dataJsonObj.put("product_id", "");
                dataJsonObj.put("channel", "");
                dataJsonObj.put("sub_channel", "");
                dataJsonObj.put("device_identifier", "");
                dataJsonObj.put("ua", "");
                dataJsonObj.put("resolution", "");
                dataJsonObj.put("oem", "");
                
                dataJsonObj.put("engine_ver", EngineConstants.engineVersion);
                dataJsonObj.put("engine_product_id", EngineConstants.engineProductId);
                dataJsonObj.put("engine_channel", EngineConstants.engineChannel);
                dataJsonObj.put("engine_sub_channel", EngineConstants.engineSubChannel);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtil.debug(EngineConstants.logTag, "Failed to put argus when registP2sp,e:" + e.toString());
            }
            
            String dataJsonStr = dataJsonObj.toString();
            try
            {
                byte result[] = EngineUtil.httpGetConnect("user.init_device", dataJsonStr, null);
                if (result != null)
                {
                    // Decoded with the platform default charset.
                    String resultStr = new String(result);
                    LogUtil.debug(EngineConstants.logTag, "registP2sp result：" + resultStr);
                    
                    JSONObject responseJsonObj = new JSONObject(resultStr);
                    // The status is compared ignoring case. Any other status leaves did and
                    // sessionKey unchanged, and a missing data, did or session_key throws a
                    // JSONException that the catch below logs.
                    if ("ok".equalsIgnoreCase(responseJsonObj.getString("status")))
                    {
                        JSONObject dataJsonObject = responseJsonObj.getJSONObject("data");
                        EngineConstants.did = dataJsonObject.getString("did");
                        EngineConstants.sessionKey = dataJsonObject.getString("session_key");
                    }
                } else {
                    LogUtil.error(EngineConstants.logTag, "Failed to registP2sp,because the result is null!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(EngineConstants.logTag, "registP2sp error:" + e.toString());
            }
        } catch (Exception e) {
        	e.printStackTrace();
            LogUtil.error(EngineConstants.logTag, "init engine error:" + e.toString());
        }
    }
}
