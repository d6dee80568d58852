/*
 * Fetches the current user's profile on a worker thread and sends exactly one message to the given
 * handler. It posts to the login account address with the stored session id. Failures map to the
 * invalidated-session or failed code, and a parsed response maps to the success code with a User
 * in msg.obj.
 */
package com.selmetor.sangnabao.ui.center;

import android.os.Handler;
import android.os.Message;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 下载用户信息的线程,getUserInformationSucceed时会将User类型的数据放入msg.obj中.
 */
public class Runnable_DownloadUserInformation implements Runnable
{
	/**
	 * 发送消息的句柄
	 */
	private Handler fatherHandler;

	/**
	 * 获取Handler.sendMessage后的消息代码,无效的JSessionId
	 */
	private int invalidatedJSessionId;
	/**
	 * 获取Handler.sendMessage后的消息代码,获取用户信息失败
	 */
	private int getUserInformationFailed;
	/**
	 * 获取Handler.sendMessage后的消息代码,获取用户信息成功
	 */
	private int getUserInformationSucceed;

	/**
	 * 参数
	 * 
	 * @param fatherHandler
	 * @param invalidatedJSessionId
	 * @param getUserInformationFailed
	 * @param getUserInformationSucceed
	 */
	public Runnable_DownloadUserInformation(Handler fatherHandler,
			int invalidatedJSessionId, int getUserInformationFailed,
			int getUserInformationSucceed)
	{
		this.fatherHandler = fatherHandler;
		this.invalidatedJSessionId = invalidatedJSessionId;
		this.getUserInformationFailed = getUserInformationFailed;
		this.getUserInformationSucceed = getUserInformationSucceed;
	}

	@Override
	public void run()
	{
		// The request sends a null body and GlobalVariable.JSessionIdString; every reply uses the
		// codes given by the caller.
		HttpResponseMessage httpResponseMessage = HttpUtil
				.postForResponse(
						NetworkConfigs.serverAddr + NetworkConfigs.loginAccountRelativeAddr,
						null,
						GlobalVariable.JSessionIdString);
		// A null response, a non-200 code and an empty body all send invalidatedJSessionId, so the
		// receiver cannot tell a network failure from an expired session.
		if (httpResponseMessage == null)
		{
			fatherHandler.sendEmptyMessage(invalidatedJSessionId);
		} else
		{
			
			if(httpResponseMessage.getResponseCode()!=200){//如果返回码不是200
				fatherHandler.sendEmptyMessage(invalidatedJSessionId);
			}else if (httpResponseMessage.getContent() != null
					&& !httpResponseMessage.getContent().isEmpty())
			{
				// 解析数据
				JSONTokener jsonTokener = new JSONTokener(
						httpResponseMessage.getContent());
				// Only content that does not parse as a JSON object reaches
				// getUserInformationFailed.
				try
				{
					JSONObject tempJson = new JSONObject(jsonTokener);

					User user = new User();

					// Each field is read in its own try, so a missing or mistyped field leaves
					// only that User field unset. For example, a body without "data" yields a User
					// with no field set, which is still sent as success.
					try
					{
						String userName = tempJson.getJSONObject("data").getString(
								"name");
						user.setName(userName);
					} catch (JSONException e)
					{
					}
					
					try
					{
						int userGender = tempJson.getJSONObject("data").getInt(
								"gender");
						user.setGender(userGender);
					} catch (JSONException e)
					{
					}
					
					try
					{
						String userImgCompleteAddress = tempJson.getJSONObject("data").getString(
								"imgCompleteAddress");
						user.setImgNetworkPath(userImgCompleteAddress);
					} catch (JSONException e)
					{
					}

					Message msg = new Message();
					msg.what = getUserInformationSucceed;
					msg.obj = user;
					fatherHandler.sendMessage(msg);

				} catch (JSONException e)
				{
					fatherHandler.sendEmptyMessage(getUserInformationFailed);
				}

			} else
			{
				fatherHandler.sendEmptyMessage(invalidatedJSessionId);
			}
		}
	}

}
