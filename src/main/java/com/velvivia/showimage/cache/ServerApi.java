/*
 * Wraps the picture server's request protocol and turns its JSON replies into domain lists. A
 * ServerApi must be constructed before any static method runs, since the constructor fills the
 * static preferences and context they read. postRequest has buildActions turn an action type and
 * an optional map into a one-element actions array. It merges that array with every stored
 * PhoneInfo preference, encodes and signs the payload, and posts it as a form. ensureRegistered
 * uses postRequest to obtain and store a uid, and parseResults maps a reply for the same action
 * type into Directory, FileItem, PictureItem, PicInfo or TopDirectory objects.
 */
package com.velvivia.showimage.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.velvivia.showimage.R;
import com.velvivia.showimage.domain.Directory;
import com.velvivia.showimage.domain.FileItem;
import com.velvivia.showimage.domain.PicInfo;
import com.velvivia.showimage.domain.PictureItem;
import com.velvivia.showimage.domain.TopDirectory;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端入口封装类
 * 
 */
public final class ServerApi {
	/**
	 * Shared by all instances and static calls. Its entries become top-level request fields, and
	 * registration writes the uid into it.
	 */
	private static SharedPreferences prefs;
	/**
	 * Read by isYjfEnabled and parseResults to open the system_init_data preferences.
	 */
	private static Context context;
	/**
	 * Loaded once from resources. parseResults uses these labels to rename category names for
	 * action type 5.
	 */
	private String japanStarLabel;
	private String secretLabel;
	private String hdWallpaperLabel;
	private String hdBelleLabel;
	private String hdWallpaperStarLabel;
	private String hdBelleStarLabel;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public ServerApi(Context context) {
		// The static fields are overwritten, so static methods follow the context passed to the
		// most recent constructor.
		ServerApi.context = context;
		prefs = context.getApplicationContext().getSharedPreferences(
				"PhoneInfo", Context.MODE_APPEND);
		Resources resources = context.getResources();
		japanStarLabel = resources.getString(R.string.japan_star);
		secretLabel = resources.getString(R.string.secret);
		hdWallpaperLabel = resources.getString(R.string.hdWallpaper);
		hdBelleLabel = resources.getString(R.string.hdBelle);
		hdWallpaperStarLabel = resources.getString(R.string.hdWallpaper_star);
		hdBelleStarLabel = resources.getString(R.string.hdBelle_star);
	}

	/**
	 * 向服务器发送请求
	 * 
	 * @param actionType
	 *            操作类型 <br>
	 *            比如请求热门资源:89
	 * @param map
	 *            其他的请求参数，没有可设置为空
	 * @return String 返回服务端结果。
	 */
	public static String postRequest(int actionType, HashMap map) {
		// actionName is used only for logging. Types missing from this switch, such as 155, which
		// buildActions does handle, log as null but are still sent.
		String actionName = null;
		String result = null;
		switch (actionType) {
		case 1:
			actionName = "LOGIN";
			break;
		case 9:
			actionName = "REGISTER";
			break;
		case 89:
			actionName = "GET_HOTRESOURCE";
			break;
		case 16:
			actionName = "GET_MULTI_PIC";
			break;
		case 14:
			actionName = "GET_NO_MULTI_PIC";
			break;
		case 13:
			actionName = "GET_PICINFO_FROM_DIRECTORY";
			break;
		case 4:
			actionName = "GET_DIRECTORY";
			break;
		case 5:
			actionName = "GET_SUB_DIRECTORY";
			break;
		case 3:
			actionName = "GET_MULTI_PIC_DIRECTORY";
			break;
		case 11:
			actionName = "GET_TOP_DIRECTORY";
			break;
		case 123:
			actionName = "UPDATA_PROGRAM";
			break;
		}
		Log.w("ResUtils", "Request QCRes :" + actionName);
		try {
			// The preference map is the base object, so each stored key, for example uid or imei,
			// travels as a top-level field next to actions.
			JSONObject requestJson = new JSONObject(prefs.getAll());

			JSONArray jsonArray = buildActions(actionType, map);
			requestJson.put("actions", jsonArray);
			Log.i("ResUtils", "QCRES Json actions:" + jsonArray);
			Log.d("ResUtils", "requet json:" + requestJson);
			// The UTF-8 JSON text goes through UrlHasher.encode. verify is the upper-cased
			// UrlHasher.hash of that data plus a fixed suffix, so data and verify always travel as
			// a matching pair.
			String data = UrlHasher.encode(requestJson.toString().getBytes(
					"utf-8"));
			Log.i("ResUtils", "QCRES Json Json_Data:" + data);
			String verify = UrlHasher
					.hash(data + "YOUR_VERIFY_SALT")
					.toUpperCase();
			Log.i("ResUtils", "QCRES Json verify:" + verify);
			// A new client is created for every call.
			HttpClient httpClient = new DefaultHttpClient();

			httpClient.getParams().setParameter("http.socket.buffer-size", 8192);
			HttpPost httpPost = new HttpPost(new URI(
					System.getProperty("picture.server", "http://api.example/core/entry")));
			HttpParams httpParams = httpPost.getParams();
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			// Connect and read timeouts are both 60000 ms, so an unresponsive server can block the
			// calling thread for up to a minute in each phase.
			HttpConnectionParams.setConnectionTimeout(httpParams, 60000);

			HttpConnectionParams.setSoTimeout(httpParams, 60000);

			HttpConnectionParams.setSocketBufferSize(httpParams, 40960);

			httpPost.setParams(httpParams);

			List nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("data", data));
			nameValuePairs.add(new BasicNameValuePair("verify", verify));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// The interrupt flag is checked only before sending. An already interrupted thread
			// gets null and no request is made.
			if (!Thread.currentThread().isInterrupted()) {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				Log.v("ResUtils", "服务器相应码是：" + httpResponse.getStatusLine().getStatusCode());
				// Any status other than 200, or a reply without an entity, leaves result null, so
				// callers must handle a null return.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					if (httpEntity != null) {
						result = EntityUtils.toString(httpEntity);
					}
				}
			}
			Log.i("ResUtils", "QCRequest :" + actionName + "  reslt is:" + result);
			return result;
		} catch (Throwable e) {
			// Every failure, including checked ones such as IOException or URISyntaxException,
			// leaves through rethrow unchanged and undeclared.
			throw rethrow(e);
		}
	}

	/**
	 * 判断配置文件中是否有UID<br>
	 * 1:如果没有，则注册并取得UID
	 * 
	 * @return boolean<br>
	 *         true:正确|注册uid成功 <br>
	 *         false:注册失败 <br>
	 */
	public static boolean ensureRegistered() {
		// A missing uid reads as "-1", which marks the device as unregistered. Any other stored
		// value skips the network call entirely.
		boolean isNew = "-1".equals(prefs.getString("uid", "-1"));
		try {
			if (isNew) {
				// Registration passes no map, because buildActions takes its arguments from
				// preferences.
				String rsp = ServerApi.postRequest(9,
						null);
				JSONArray results = new JSONObject(rsp).getJSONArray("results");
				// Each result without an error stores its r.uid, so with several results the last
				// one wins. An error in any result returns false, possibly after earlier uids were
				// saved.
				for (int i = 0; i < results.length(); i++) {
					JSONObject result = (JSONObject) results.opt(i);
					if (result.has("error")) {
						return false;
					}
					JSONObject registration = result.getJSONObject("r");
					prefs.edit().putString("uid", registration.getString("uid"))
							.commit();
				}
			}
			return true;
		} catch (Exception e) {
			// Exceptions from the request or from parsing the reply are printed and yield false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 封装JSON包信息
	 * 
	 * @return JSONArray 返回JSON数组对象
	 */
	private static JSONArray buildActions(int actionType, HashMap map) {
		// The array holds at most one action object: args, plus m for the module and a for the
		// action name. An unknown type gets an empty array.
		JSONArray jsonArray = new JSONArray();
		JSONObject action = new JSONObject();
		JSONObject args = new JSONObject();
		// When the map lacks a page, it defaults to "1", and num is fixed at "21" except in case
		// 13. Page values must be Strings, because they are cast.
		switch (actionType) {
		case 1:
			try {
				args.put("uid", prefs.getString("uid", ""));
				action.put("args", args);
				action.put("m", "user");
				action.put("a", "login");
				jsonArray.put(action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				args.put("ua", prefs.getString("ua", ""));
				args.put("sub_channel",
						prefs.getString("sub_channel", "0001"));
				args.put("mbl", prefs.getString("mbl", ""));
				args.put("ver", prefs.getString("ver", ""));
				args.put("product_id", prefs.getString("product_id", "61"));
				args.put("channel", prefs.getString("channel", ""));
				args.put("imei", prefs.getString("imei", ""));

				action.put("args", args);
				action.put("m", "user");
				action.put("a", "register");
				jsonArray.put(action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 89:
			try {
				// This action sends args as an empty string rather than an object.
				action.put("args", "");
				action.put("m", "pic");
				action.put("a", "getimageList");
				jsonArray.put(action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 16:
			try {
				args.put("orderby", "1");
				args.put("sort", "Image");
				args.put("orderName", "displayName");
				if (map != null && map.get("page") != null) {
					args.put("page", (String) map.get("page"));
				} else {
					args.put("page", "1");
				}
				args.put("num", "21");
				args.put("format", "a");
				// In cases 16, 5, 13, 3, 14 and 155 the map is read for ids without a null check.
				// A null map throws before the action is added, and the catch prints the error and
				// returns an empty array. A null value passed to org.json put removes the key, so
				// a missing pId or subId is simply omitted.
				args.put("pId", map.get("pId"));
				args.put("subId", map.get("subId"));

				action.put("args", args);
				action.put("m", "pic");
				action.put("a", "getsubFile");
				jsonArray.put(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				args.put("sort", "Image");
				args.put("format", "a");

				args.put("parentId", map.get("parentId"));
				args.put("orderName", "index");
				args.put("orderby", "1");
				if (map != null && map.get("page") != null) {
					args.put("page", (String) map.get("page"));
				} else {
					args.put("page", "1");
				}
				args.put("num", "21");
				action.put("args", args);
				action.put("m", "pic");
				action.put("a", "getcategoryquery");
				jsonArray.put(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 13:
			try {
				args.put("sort", "Image");
				// parentId is chosen when that key is present, even with a null value, and cId
				// otherwise. Only this case lets the caller override num, e.g. "50" replaces the
				// default "21".
				if (map.containsKey("parentId")) {
					args.put("parentId", map.get("parentId"));
				} else {
					args.put("cId", map.get("cId"));
				}
				args.put("format", "a");
				args.put("orderName", "createTime");
				if (map != null && map.get("page") != null) {
					args.put("page", (String) map.get("page"));
				} else {
					args.put("page", "1");
				}
				if (map != null && map.get("num") != null) {
					args.put("num", (String) map.get("num"));
				} else {
					args.put("num", "21");
				}
				action.put("args", args);
				action.put("m", "pic");
				action.put("a", "getlist");
				jsonArray.put(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				args.put("sort", "Image");
				args.put("pId", map.get("pId"));
				args.put("format", "a");
				if (map != null && map.get("page") != null) {
					args.put("page", (String) map.get("page"));
				} else {
					args.put("page", "1");
				}
				args.put("num", "21");
				action.put("args", args);
				action.put("m", "pic");
				action.put("a", "getsubList");
				jsonArray.put(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 14:
			try {
				args.put("orderby", "1");
				args.put("orderName", "displayName");
				args.put("sort", "Image");
				if (map != null && map.get("page") != null) {
					args.put("page", (String) map.get("page"));
				} else {
					args.put("page", "1");
				}
				args.put("num", "21");
				args.put("format", "a");
				args.put("pId", map.get("pId"));
				action.put("args", args);
				action.put("m", "pic");
				action.put("a", "getfileList");
				jsonArray.put(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 11:
			try {
				args.put("sort", "Image");
				// Top directories are requested with parentId set to the same literal as sort.
				args.put("parentId", "Image");
				args.put("orderby", "1");
				args.put("orderName", "index");
				if (map != null && map.get("page") != null) {
					args.put("page", (String) map.get("page"));
				} else {
					args.put("page", "1");
				}
				args.put("num", "21");
				action.put("args", args);
				action.put("m", "pic");
				action.put("a", "getparent");
				jsonArray.put(action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				args.put("sort", "Image");
				// Uses the same action, getparent, as case 11, but orders by productCount and
				// sends no parentId.
				args.put("orderName", "productCount");
				if (map != null && map.get("page") != null) {
					args.put("page", (String) map.get("page"));
				} else {
					args.put("page", "1");
				}
				args.put("num", "21");
				action.put("args", args);
				action.put("m", "pic");
				action.put("a", "getparent");
				jsonArray.put(action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 155:
			try {
				args.put("sort", "Image");
				args.put("format", "a");
				args.put("parentId", map.get("parentId"));
				args.put("orderName", "displayName");
				if (map != null && map.get("page") != null) {
					args.put("page", (String) map.get("page"));
				} else {
					args.put("page", "1");
				}
				args.put("num", "21");
				action.put("args", args);
				action.put("m", "pic");
				action.put("a", "getchild");
				jsonArray.put(action);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 123:
			try {
				// The update check sends a fixed program name and uses module config instead of
				// pic.
				args.put("name", "android1000chiphoto");
				action.put("args", args);
				action.put("m", "config");
				action.put("a", "chk_android_pic_update");
				jsonArray.put(action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return jsonArray;
	}

	/**
	 * Requires an earlier constructor call for context. A missing key counts as true, and any
	 * stored value other than a case-insensitive "true" yields false.
	 */
	public static boolean isYjfEnabled() {
		SharedPreferences systemInitPreferences = context.getSharedPreferences(
				"system_init_data", Context.MODE_PRIVATE);
		String hasYJFStr = systemInitPreferences.getString("hasYJF", "true");
		System.out.println("hasYJFStr:" + hasYJFStr);
		System.out.println("isHasYFJ:" + Boolean.getBoolean(hasYJFStr));
		boolean isHasYFJ = Boolean.parseBoolean(hasYJFStr);
		return isHasYFJ;
	}

	/**
	 * 用于解析response中的resultList
	 * 
	 * @param result
	 *            服务端结果
	 * @param actionType
	 *            请求类型
	 * @return ArrayList 返回指定对象的Arraylist
	 * @throws JSONException
	 */
	public final ArrayList parseResults(String result, int actionType) throws JSONException {

		// resultList stays null until a supported type is mapped. So null is returned when the
		// first result has a null r, or when the type is not supported.
		ArrayList resultList = null;
		JSONObject respObject = new JSONObject(result);
		JSONArray results = respObject.getJSONArray("results");
		// Each supported case returns inside the loop, so only the first results entry is ever
		// mapped. Unsupported types walk every entry and return null.
		for (int i = 0; i < results.length(); i++) {
			JSONObject resultObject = (JSONObject) results.opt(i);
			if (resultObject.has("error")) {
				// An error entry becomes an unchecked exception with the message verifyError
				// rather than a return value.
				throw new RuntimeException("verifyError");
			}
			if (resultObject.isNull("r")) {
				return resultList;
			}
			JSONObject rObject = resultObject.getJSONObject("r");

			// data is read before the switch, so even an unsupported type throws JSONException
			// when r has no data array.
			JSONArray dataArray = rObject.getJSONArray("data");
			switch (actionType) {

			case 5:
				resultList = new ArrayList();
				for (int j = 0; j < dataArray.length(); j++) {
					JSONObject categoryObj = (JSONObject) dataArray.opt(j);
					Directory dirModel = new Directory();
					dirModel.setHasChild(categoryObj.getBoolean("hasChild"));
					dirModel.setId(categoryObj.getString("_id"));
					String name = categoryObj.getString("name");
					// The three checks run in turn on the same variable. japanStarLabel shows as
					// secretLabel, hdWallpaperStarLabel as hdWallpaperLabel, and hdBelleStarLabel
					// as hdBelleLabel.
					if (japanStarLabel.equals(name)) {
						name = secretLabel;
					}
					if (hdWallpaperStarLabel.equals(name)) {
						name = hdWallpaperLabel;
					}
					if (hdBelleStarLabel.equals(name)) {
						name = hdBelleLabel;
					}
					dirModel.setName(name);
					dirModel.setProductCount(categoryObj.getInt("productCount"));
					// 路径指标
					dirModel.setPath(categoryObj.getString("remark"));
					resultList.add(dirModel);
				}
				return resultList;

			case 4:
				resultList = new ArrayList();
				for (int j = 0; j < dataArray.length(); j++) {
					JSONObject categoryObj = (JSONObject) dataArray.opt(j);
					Directory dirModel = new Directory();
					dirModel.setHasChild(categoryObj.getBoolean("hasChild"));
					dirModel.setId(categoryObj.getString("_id"));
					dirModel.setName(categoryObj.getString("name"));
					dirModel.setProductCount(categoryObj.getInt("productCount"));
					resultList.add(dirModel);
				}
				return resultList;
			case 3:
				resultList = new ArrayList();
				// Every FileItem's id gets the same resFileUrl. Its url gets the item's _id, label
				// gets productId, and type gets previewMap.
				String baseUrl = rObject.getString("resFileUrl");
				for (int j = 0; j < dataArray.length(); j++) {
					JSONObject fileObj = (JSONObject) dataArray.opt(j);
					FileItem model = new FileItem();
					model.setId(baseUrl);
					model.setUrl(fileObj.getString("_id"));
					model.setLabel(fileObj.getString("productId"));
					model.setName(fileObj.getString("name"));
					model.setType(fileObj.getString("previewMap"));
					resultList.add(model);
				}
				return resultList;

			case 16:
				resultList = new ArrayList();
				for (int j = 0; j < dataArray.length(); j++) {
					JSONObject fileObj = (JSONObject) dataArray.opt(j);
					PictureItem model = new PictureItem();
					model.setPath(fileObj.getString("path"));
					model.setName(fileObj.getString("name"));
					model.setDisplayName(fileObj.getString("displayName"));
					resultList.add(model);
				}
				return resultList;
			// Same PictureItem mapping as case 16.
			case 14:
				resultList = new ArrayList();
				for (int j = 0; j < dataArray.length(); j++) {
					JSONObject fileObj = (JSONObject) dataArray.opt(j);
					PictureItem model = new PictureItem();
					model.setPath(fileObj.getString("path"));
					model.setName(fileObj.getString("name"));
					model.setDisplayName(fileObj.getString("displayName"));
					resultList.add(model);
				}
				return resultList;
			case 13:
				resultList = new ArrayList();
				String resPicBaseUrl = rObject.getString("resFileUrl");
				for (int j = 0; j < dataArray.length(); j++) {
					JSONObject fileObj = (JSONObject) dataArray.opt(j);
					PicInfo model = new PicInfo();
					model.setResFileUrl(resPicBaseUrl);
					model.setId(fileObj.getString("_id"));
					model.setMultiLeveled(fileObj.getString("multiLeveled"));
					model.setName(fileObj.getString("name"));
					model.setPreviewMap(fileObj.getString("previewMap"));
					// The preferences are reopened for each item. keyword is copied only when
					// hasYJF equals "true" exactly, a missing key counting as true, and the item
					// has one. Unlike isYjfEnabled, "TRUE" would not match here.
					SharedPreferences systemPrefs = context
							.getSharedPreferences("system_init_data",
									Context.MODE_PRIVATE);
					if ("true".equals(systemPrefs.getString("hasYJF", "true"))) {
						if (fileObj.has("keyword")) {
							model.setKeyword(fileObj.getString("keyword"));
						}
					}
					resultList.add(model);
				}
				return resultList;
			case 11:
				resultList = new ArrayList();
				for (int j = 0; j < dataArray.length(); j++) {
					JSONObject fileObj = (JSONObject) dataArray.opt(j);
					TopDirectory model = new TopDirectory();
					model.setHasChild(fileObj.getBoolean("hasChild"));
					model.setId(fileObj.getString("_id"));
					model.setName(fileObj.getString("name"));
					model.setProductCount(fileObj.getInt("productCount"));
					resultList.add(model);
				}
				return resultList;
			}
		}
		return resultList;
	}

	/**
	 * 重新抛出原异常，无需声明受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the Throwable is thrown as is. At call sites T is inferred
		// as RuntimeException, which lets checked exceptions escape undeclared. The return type
		// lets callers write throw rethrow(e), so the compiler sees that branch end.
		throw (T) thrown;
	}

}
