/*
 * Static helpers shared across screens: image loader setup, keyword trimming, local lists of read,
 * hidden and favourite news ids, phone number checks, and fire-and-forget POST calls that report
 * subscriptions, app start and stop, forwards and activity to the server. The id lists are kept in
 * SpTools as comma-separated strings, one key per list, and each save reads, appends if absent,
 * then writes back. The network helpers build RequestParams around an access token and send with a
 * fresh HttpUtils; their callbacks only log, so callers never learn the result.
 */
package com.brireto.lvye.tools;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brireto.lvye.bean.UserTitleBarBean;
import com.brireto.lvye.bean.UserTitleBean;
import com.brireto.lvye.utils.SpTools;

import java.util.Arrays;

/**
 * 定义通用的工具类
 *
 */
public class CommentTools {

	/**
	 * 快速配置加载资源的等待图片和加载失败图片
	 * 
	 * @param context
	 * @param loadImage
	 * @return
	 */
	public static BitmapUtils configImageBitmapUtils(Context context, int loadImage) {

		// One drawable is used both while loading and on failure, and becomes the default for
		// every display made by the returned BitmapUtils.
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		Resources res = context.getResources();
		displayConfig.setLoadFailedDrawable(res.getDrawable(loadImage));
		displayConfig.setLoadingDrawable(res.getDrawable(loadImage));
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultDisplayConfig(displayConfig);

		return bitmapUtils;
	}

	/**
	 * 关键字处理
	 * 
	 * @param string
	 * @return
	 */
	public static String handleKeyword(String string) {

		// Null input gives null back rather than a keyword.
		if (string == null) {
			return null;
		}

		// A leading quote returns the quoted part: "\"hotel deals\" cheap" splits into "", "hotel
		// deals", " cheap", giving hotel deals; otherwise the first space-separated word is kept,
		// so "hotel deals" gives hotel.
		if (string.indexOf("\"") == 0) {

			return string.split("\"")[1];
		} else {
			return string.split(" ")[0];
		}
	}

	/**
	 * 保存已经阅读过的新闻id
	 * 
	 * @param newsID
	 * @param contex
	 */
	public static void savenewsID(String newsID, Context contex) {
		// An empty or missing list starts with just this id.
		String ids = SpTools.getString("READNEWSIDS", null, contex);
		if (TextUtils.isEmpty(ids)) {
			ids = newsID;
		} else {
			// Duplicates are skipped by exact match on the split entries: with "12,15" stored,
			// saving 15 leaves it unchanged and saving 20 gives "12,15,20".
			if (!Arrays.asList(ids.split(",")).contains(newsID)) {
				ids = ids + "," + newsID;
			}
		}

		SpTools.putString("READNEWSIDS", ids, contex);
	}
	/**
	 * 保存已经屏蔽掉的新闻id
	 * @param newsID
	 * @param contex
	 */
	public static void savemasknewsID(String newsID, Context contex) {
		// Same read, append-if-absent and write pattern as the read list, under its own key.
		String ids = SpTools.getString("MASKNEWSIDS", null, contex);
		if (TextUtils.isEmpty(ids)) {
			ids = newsID;
		} else {
			if (!Arrays.asList(ids.split(",")).contains(newsID)) {
				ids = ids + "," + newsID;
			}
		}

		SpTools.putString("MASKNEWSIDS", ids, contex);
	}
	


	/**
	 * 存入收藏的新闻
	 * @param newsID
	 * @param contex
	 */
	public static void saveFavouriteNewsID(String newsID, Context contex) {

		// Same pattern again, kept under the favourites key.
		String ids = SpTools.getString("FAVOURITENEWSIDS", null, contex);
		if (TextUtils.isEmpty(ids)) {
			ids = newsID;
		}else{
			if (!Arrays.asList(ids.split(",")).contains(newsID)) {
				ids = ids + "," + newsID;
			}
		}
		SpTools.putString("FAVOURITENEWSIDS", ids, contex);
	}
	

	
	// 验证手机号码格式
		public static boolean isMobile(String mobile) {
			// matches needs the whole string to fit: 11 digits, a leading 1, then one of 3, 4, 5,
			// 7 or 8, then nine more digits; any extra character fails.
			String regExp = "[1][34578]\\d{9}";
			if (TextUtils.isEmpty(mobile)) {
				return false;
			} else {
				return mobile.matches(regExp);
			}
		}
	
	/**
	 * Builds a comma-joined, de-duplicated list of first types when type is "1", or of second
	 * types for any other value, taken only from stored title entries whose type is industry.
	 */
	public static String getFirsttypeList(Context context,String type){
		
		String userTitle = SpTools.getString("TITLEBAR_TITLE", null,
				context);
		
		Gson gson = new Gson();
		UserTitleBarBean userTitleBarBean = gson.fromJson(userTitle,
				UserTitleBarBean.class);
		
		StringBuilder sb = new StringBuilder();
		
		// Entries of any other type are ignored, so a stored list with no industry entries gives
		// an empty string.
		for (UserTitleBean b : userTitleBarBean.info) {
			if(b.type.equals("industry")){
				String firsttype;
				if(type.equals("1")){
					firsttype = b.firsttype;
				}
				else{
					firsttype = b.secondtype;
				}
				// The builder is split on each pass, so entries A, A and B yield "A,B," before the
				// trailing comma is removed.
				if (!Arrays.asList(sb.toString().split(",")).contains(firsttype)){
					sb.append(firsttype);
					sb.append(",");
				}
			}
		}
		
		// Drops the trailing comma, turning "A,B," into "A,B"; an empty builder is left as it is.
		if(sb.length() > 1){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
	
	/**
	 * 删除或添加后告诉后台处理
	 * @param titleBean
	 */
	public static void tellBackgroundHandleIndustry(UserTitleBean titleBean,boolean isDelete,String token){
		// Without a token nothing is sent, and an entry without a second type is also skipped,
		// since that is the value the server receives.
		if(token != null){
			if(titleBean.secondtype == null){
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("accesstoken", token);
			// The first type sent is always this fixed value, whatever titleBean.firsttype holds.
			params.addBodyParameter("firsttype", "旅业头条");
			params.addBodyParameter("secondtype", titleBean.secondtype);
			HttpUtils httpUtils = new HttpUtils();
			String urlString = "";
			// The flag picks the endpoint: true removes the subscription, false adds it.
			if(isDelete){
				urlString = "http://webapi.app.example/user/industry/remove";
			}
			else{
				urlString = "http://webapi.app.example/user/industry/subscribe";
			}
			
			Log.d("TOOLS", "添加？"+titleBean.firsttype);
			httpUtils.send(HttpRequest.HttpMethod.POST, urlString, params,new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String resultString = responseInfo.result;
					Log.d("TOOLS", "订阅成功"+resultString);
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("订阅失败"+msg);
				}
				
			});
		}
		
	}
	
	/**
	 * 标签添加或者删除后告诉后台处理
	 * @param tagString
	 */
	public static void tellBackgroundHandleTags(String tagString, boolean isDelete,String token){
		// Same token guard and remove-or-subscribe choice as the industry call, sending the tag
		// string as given.
		if(token != null){
			RequestParams params = new RequestParams();
			params.addBodyParameter("accesstoken", token);
			params.addBodyParameter("tag", tagString);
			HttpUtils httpUtils = new HttpUtils();
			String urlString = "";
			if(isDelete){
				urlString = "http://webapi.app.example/user/companytag/remove";
			}
			else{
				urlString = "http://webapi.app.example/user/companytag/subscribe";
			}

			Log.d("TOOLS", "添加tag？"+tagString);
			httpUtils.send(HttpRequest.HttpMethod.POST, urlString, params,new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String resultString = responseInfo.result;
					Log.d("TOOLS", "订阅tag成功"+resultString);
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("订阅tag失败"+msg);
				}
				
			});
		}
		
	}
	
	/**
	 * 记录应用启动
	 * @param ac
	 * @param type
	 */
	public static void recoredAPPStart(String ac,String type){
		// type is passed through as the method parameter without any check.
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", ac);
		params.addBodyParameter("method", type);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/app/start", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("TOOLS", "开启");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("TOOLS", "开启失败");
				
			}
		});
	}
	
	/**
	 * 记录应用关闭
	 * @param ac
	 */
	public static void recoredAPPEnd(String ac){
		// Only the token is sent; both outcomes are just logged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", ac);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/app/stop", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("TOOLS", "应用结束成功");
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("TOOLS", "应用结束失败");
				
			}
		});
	}
	
	/**
	 * Reports a forwarded item with its title, data type, link and id; both callbacks are empty,
	 * so failures go unseen.
	 */
	public static void recoredForward(String ac,String title,String datatype,String url,String id){
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", ac);
		params.addBodyParameter("title", title);
		params.addBodyParameter("datatype", datatype);
		params.addBodyParameter("url", url);
		params.addBodyParameter("dataid", id);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/forward", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * The server's reply is only written to the log and never parsed.
	 */
	public static void checkUserActivite(String ac){
		RequestParams params = new RequestParams();
		params.addBodyParameter("accesstoken", ac);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://webapi.app.example/user/checkactive", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				
				Log.d("TOOLS", "是否活跃测试"+result);
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("TOOLS", "活跃测试失败信息："+msg);
				
			}
		});
	}
	
	/**
	 * 将像素值除以屏幕密度换算
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 100
	    // px at density 3.0 is 33.33, plus 0.5 is 33.83, which becomes 33.
	    return (int) (pxValue / scale + 0.5f);  
	}
	

}
