/*
 * Wraps Apache HttpClient to send one POST or GET per call, or to download one file to disk. Each
 * method builds a new DefaultHttpClient, attaches the cookie, executes once and shuts the
 * connection manager down. postForResponse and getForResponse fill an HttpResponseMessage with the
 * status code. Only on a 200 do they also add the last Set-Cookie value and the UTF-8 body. Both
 * return null when sending fails, because the message is created only after execute returns. The
 * download overloads write a 200 body into localFilesPath and report success as a boolean.
 */
package com.selmetor.sangnabao.httputil;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {


    //向服务器端发送POST请求，并取回报文
    //@param String          address              服务的地址
    //@param List<NameValuePair>  valuePairList    参数对
    //@param String          cookieValue          Cookie值
    //@return HttpResponseMessage                  服务器返回的报文信息，以HttpResponseMessage变量返回
    public static HttpResponseMessage postForResponse(String address ,List<NameValuePair> valuePairList ,String cookieValue){
        // Stays null unless execute returns, so callers must handle a null result for a failed
        // send.
        HttpResponseMessage httpResponseMessage = null;

        HttpClient client = new DefaultHttpClient();//每一次去请求数据的时候要实例化一个HttpClient

        //通过HttpPost类，提供了POST方式请求的方法
        HttpPost httpPost = new HttpPost(address);
        // The Cookie header is added unconditionally here, while the download methods skip it for
        // null or empty values.
        httpPost.addHeader("Cookie", cookieValue);

        //不保持连接
        httpPost.addHeader("Connection", "Close");

        //尝试与服务器通信
        try {
            HttpResponse httpResponse;
            HttpEntity httpEntity = null;

            //设置提交参数
            if (valuePairList == null ||  valuePairList.size() == 0){
                //没有参数
            } else {
                //有参数
                httpEntity = new UrlEncodedFormEntity(valuePairList,"UTF-8");

            }
            // With no parameters the entity is null, so the POST carries no body.
            httpPost.setEntity(httpEntity);

            //打印所需要的异常提示
            Log.i("测试", "数据访问地址是：" + httpPost.getURI());

            Log.i("测试", "向服务器提交post请求" );
            httpResponse = client.execute(httpPost);
            Log.i("测试", "成功取得服务器返回报文" );


            //正常返回
            httpResponseMessage = new HttpResponseMessage();
            // The status code is recorded for every response. Headers and body are read only for
            // 200, so for any other code the cookie and content are never set.
            httpResponseMessage.setResponseCode(httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode()==200) {

                //获取合理返回信息
                //分析报文头部，查询Session-id
                String myCookieValue = null;
                Header[] httpResponseHeaders = httpResponse.getAllHeaders();
                // When several Set-Cookie headers arrive, the loop keeps only the last one, and
                // the name match with equals is case-sensitive.
                for (int i=0; i<httpResponseHeaders.length; i++){
                    Log.i("测试","返回的报文头部有：" + httpResponseHeaders[i].getName());
                    if (httpResponseHeaders[i].getName().equals("Set-Cookie")){
                        myCookieValue = httpResponseHeaders[i].getValue();
                    }
                }
                httpResponseMessage.setCookieValue(myCookieValue);
                Log.i("测试", "cookie:" + (myCookieValue != null ? "***" : null));
                //提取报文主体
                //以UTF-8的编码方式提取报文的主体文字
                String responseContent = null;
                try {
                    responseContent = EntityUtils.toString(httpResponse.getEntity() , "UTF-8");
                    Log.i("测试" , "返回的responseContent是：" + responseContent.toString());
                } catch (IOException e) {
                    Log.e("异常" , Log.getStackTraceString(e));
                    Log.i("测试", "传输失败");
                }
                //将报文主体文字依然编码进去
                httpResponseMessage.setContent(responseContent);
            }
        } catch (Exception e) {
            // Catching Exception covers encoding, protocol, I/O and runtime failures alike. Either
            // the partly filled message or null is still returned after the shutdown below.
            Log.e("异常" , Log.getStackTraceString(e));
            Log.i("测试" , "传输失败");
        }

        //关闭连接
        Log.i("测试", "检查是否要关闭连接");
        // Shutting down after the body has been read releases this call's own client; the body
        // must be consumed before this point.
        if (client != null){
            Log.i("测试", "连接关闭");
            client.getConnectionManager().shutdown();
        }

        Log.i("测试","返回从服务器获取的HttpResponseMessage");
        return httpResponseMessage;
    }


    //从服务器上获取目标对象  alias
    //@param String  address                目标服务所在的地址
    //@param String  queryParameterString   即"?"之后的参数列表字符串
    //@param String  cookieValue            cookie值
    // 从服务器取回数据时储存在用来管理返回报文的HttpResponseMessage中
    // @return  返回从服务器获取的报文信息类对象HttpResponseMessage
    public static HttpResponseMessage getForResponse(String address ,String queryParameterString ,String cookieValue){
        HttpClient client = null;
        HttpResponseMessage httpResponseMessage = null;

        //每次访问网络时，首先实例化一个DefaultHttpClient
        client = new DefaultHttpClient();

        //通过HttpGet来指定服务器地址
        HttpGet httpGet = null;
        // A null or an empty query string gives the bare address. Otherwise the string is appended
        // after '?' unchanged, e.g. "page=1&size=10" gives address?page=1&size=10, so the caller
        // must URL-encode the values.
        if (queryParameterString == null){
            httpGet = new HttpGet(address);
        } else if (queryParameterString.length() == 0) {
            httpGet = new HttpGet(address);
        } else {
            httpGet = new HttpGet(address + "?" + queryParameterString);
        }
        Log.i("测试","Get请求构造完成");

        //在头部添加Cookie值
        httpGet.addHeader("Cookie" , cookieValue);
        Log.i("测试", "Get请求的uri：" + httpGet.getURI());

        //尝试与服务器通信
        try {
            // 发送get请求并返回报文
            HttpResponse httpResponse;
            Log.i("测试","Get请求发送开始");
            // Only UnsupportedEncodingException, ClientProtocolException and IOException are
            // caught below. A runtime exception from here propagates to the caller and skips the
            // shutdown.
            httpResponse = client.execute(httpGet);
            Log.i("测试","Get请求发送并接收");

            httpResponseMessage = new HttpResponseMessage();
            //如果状态码为200，表示返回服务正常。
            httpResponseMessage.setResponseCode(httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {

                //分析报文的头部，尝试获取cookie
                String myCookieValue = null;
                Header[] httpResponseHeaders = httpResponse.getAllHeaders();
                Log.i("测试","尝试获取cookie");
                for (int i=0; i<httpResponseHeaders.length ;i++){
                    if (httpResponseHeaders[i].getName().equals("Set-Cookie")){
                        myCookieValue = httpResponseHeaders[i].getValue();
                    }
                }
                httpResponseMessage.setCookieValue(myCookieValue);

                //提取报文主体
                //以UTF-8的编码方式提取报文的主体文字
                String responseConternt = null;
                try {
                    Log.i("测试","开始报文内容转换String");
                    responseConternt = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.i("测试","结束报文内容转换String");
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //将报文主体文字依然编码进去
                httpResponseMessage.setContent(responseConternt);
            }
        } catch (UnsupportedEncodingException e) {
            //也许是编码错误
            Log.i("测试","报文主体构造失败");
        } catch (ClientProtocolException e) {
            //也许是客户端请求错误
            Log.i("测试","客户端协议构造失败");
        } catch (IOException e) {
            //也许是遇到异常拒绝收纳
            Log.i("测试", "传输失败");
        }

        //关闭连接
        if (client != null){
            client.getConnectionManager().shutdown();
        }


        return httpResponseMessage;
    }


    //从服务器上获取指定文件到本地文件夹中。
    //位于address/filename，包括cookie地址，本地文件地址。
    //@param  address                要连接到的网络地址
    //@param  filename               要下载的文件名
    //@param  cookieValue            存储的cookie值，若不需要可以直接传空字符
    //@param  localFilesPath         保存在本地的文件目录
    //@return     boolean            执行结果
    public static boolean getToDownloadFileFromServer(String address , String filename , String cookieValue , String localFilesPath){

        boolean downloadResult = false; // 要返回的结果，默认将下载结果置为失败。

        HttpClient client = new DefaultHttpClient(); // 建立连接客户端

        HttpGet get = new HttpGet(address + "/" + filename); //构造get请求的实体
        Log.i("测试" , "get的URI：" + get.getURI());

        if (cookieValue != null && !cookieValue.isEmpty()){
            get.addHeader("Cookie", cookieValue); //尝试添加cookie值到改报文中
        }


        try {
            HttpResponse httpResponse = client.execute(get);//模拟浏览器发送get请求并接受返回报文
            Log.i("测试" ,"get请求提交完成");

            Log.i("测试","返回请求状态码：" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200){
                Log.i("测试","成功取回了报文");

                // The whole body is buffered in memory before the file at localFilesPath/filename
                // is created or overwritten. The directory must already exist, or FileOutputStream
                // throws FileNotFoundException and the IOException handler below catches it.
                byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity()); //转换为字节数组
                FileOutputStream out = new FileOutputStream(new File(localFilesPath , filename)); //在文件夹新建图片
                // If write throws, close is skipped and downloadResult stays false.
                out.write(bytes); // 将字节写入文件
                out.close();
                Log.i("测试" ,"成功把图片写入本地");

                // The result is true only for a 200 whose bytes were all written; any other status
                // writes no file and returns false.
                downloadResult = true; // 下载结果置为成功
            }
        } catch (ClientProtocolException e) {
            //也许是编码错误
            Log.i("测试","报文主体构造失败");
        } catch (IOException e) {
            //也许是遇到异常拒绝收纳
            Log.i("测试", "传输失败");
        }

        client.getConnectionManager().shutdown();
        return downloadResult;
    }


    //从服务器上获取指定文件到本地文件夹中。
    //位于address，包括cookie地址，本地文件地址。
    //@param  address                要连接到的网络地址
    //@param  cookieValue            存储的cookie值，若不需要可以直接传空字符
    //@param  localFilesPath         保存在本地的文件目录
    //@return     boolean            执行结果
    public static boolean getToDownloadFileFromServer(String address , String cookieValue , String localFilesPath){

        boolean downloadResult = false; // 要返回的结果，默认将下载结果置为失败。

        HttpClient client = new DefaultHttpClient(); // 建立连接客户端

        // address is used unchanged and must name the file itself.
        HttpGet get = new HttpGet(address); //构造get请求的实体
        Log.i("测试" , "get的URI：" + get.getURI());

        if (cookieValue != null && !cookieValue.isEmpty()){
            get.addHeader("Cookie", cookieValue); //尝试添加cookie值到改报文中
        }


        try {
            HttpResponse httpResponse = client.execute(get);//模拟浏览器发送get请求并接受返回报文
            Log.i("测试" ,"get请求提交完成");

            Log.i("测试","返回请求状态码：" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == 200){
            Log.i("测试","成功取回了报文");

            byte[] bytes = EntityUtils.toByteArray(httpResponse.getEntity()); //转换为字节数组
            FileOutputStream out = new FileOutputStream(new File(localFilesPath , HttpStringUtil.getFileName(address))); //在文件夹新建图片
            out.write(bytes); // 将字节写入文件
            out.close();
            Log.i("测试" ,"成功把图片写入本地");

            downloadResult = true; // 下载结果置为成功
        }
        } catch (ClientProtocolException e) {
            //也许是编码错误
            Log.i("测试","报文主体构造失败");
        } catch (IOException e) {
            //也许是遇到异常拒绝收纳
            Log.i("测试", "传输失败");
        }

        client.getConnectionManager().shutdown();
        return downloadResult;
    }



}
