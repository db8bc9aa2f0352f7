/*
 * Static helpers for simple HTTP GET and POST calls over HttpURLConnection that return the
 * response body as a string. httpGet sends a browser user-agent and reads the body only on HTTP
 * 200, yielding an empty string otherwise or on error. submitPost writes the raw parameter string
 * as the request body and reads the reply one character at a time; it returns null when an
 * exception occurs. getResponseHeader collects Set-Cookie values into the shared static
 * cookies_get.
 */
package com.evsazo.efun.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpUtils
{
	public static String sendPostRequest(String requestUrl, String param)
	{



		// Always decodes the response as UTF-8.
		return submitPost(requestUrl,param,"utf-8");
	}

	/**
	 * 给定 URL，向此 URL 发送一个HttpGet请求获取网页内容
	 * 
	 * @param url
	 * @return 远程资源的响应结果
	 */
	public static String httpGet(String url)
	{
		return httpGet(url, "utf-8");
	}

	/**
	 * 保存响应中的 Cookies
	 */
	public static String cookies_get = "";

	/**
	 * Lines are joined with no separator, so "a\nb" comes back as "ab". A non-200 status, a bad
	 * URL or an I/O error all return "", and finally always closes the reader and disconnects.
	 */
	public static String httpGet(String url, String readerCode)
	{
		StringBuilder result = new StringBuilder();

		BufferedReader in = null;
		HttpURLConnection conn = null;

		try
		{
			URL realUrl = new URL(url);
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				in = new BufferedReader(new InputStreamReader(conn.getInputStream(), readerCode));

				String line;
				while ((line = in.readLine()) != null)
				{
					result.append(line);
				}
			}

		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (conn != null)
				conn.disconnect();
		}
		return result.toString();
	}
	
    private static String getResponseHeader(HttpURLConnection conn)
    {
            Map<String, List<String>> responseHeaderMap = conn.getHeaderFields();

            // Header positions 0 to size-1 are scanned, and each Set-Cookie value found is put
            // before the existing cookies_get with a ";" between them.
            int key_size = responseHeaderMap.size();
            StringBuilder sbResponseHeader = new StringBuilder();
            for (int i = 0; i < key_size; i++)
            {
                    String responseHeaderKey = conn.getHeaderFieldKey(i);
                    if (!TextUtils.isEmpty(responseHeaderKey) && responseHeaderKey.equalsIgnoreCase("Set-Cookie"))
                    {
                       // cookies_get is static and shared by every caller; values build up across
                       // calls and are never cleared here.
                       cookies_get = conn.getHeaderField(i) + ";" + cookies_get;
                    }
            }
            return sbResponseHeader.toString();
    }

	public static String submitPost(String actionUrl, String paramContent, String codetype)
	{
		String result = null;
		StringBuffer responseMessage = new StringBuffer();
		URL reqUrl = null;
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStreamWriter reqOut = null;
		try
		{
			reqUrl = new URL(actionUrl);
			connection = (HttpURLConnection) reqUrl.openConnection();
			// Enabling output makes HttpURLConnection send the request as a POST.
			connection.setDoOutput(true);
			// The writer uses the platform default charset for the body; codetype applies only to
			// reading the response.
			reqOut = new OutputStreamWriter(connection.getOutputStream());

			reqOut.write(paramContent);
			reqOut.flush();
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				in = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(in, codetype));
				int ch;
				while ((ch = br.read()) != -1)
				{
					responseMessage.append((char) ch);
				}
			}
			// A non-200 status still reaches this line and yields "", while an exception skips it
			// and leaves null; for example, a 404 gives "" and an unreachable host gives null.
			result = responseMessage.toString();
			
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("url=" + actionUrl + "?" + paramContent + "\n" + " e=" + e);
		} finally
		{
			try
			{
				if (in != null)
					in.close();
				if (reqOut != null)
					reqOut.close();
			} catch (Exception e)
			{
				System.out.println("paramContent=" + paramContent + "|" + "err=" + e);
			}
			if (connection != null)
				connection.disconnect();
		}
		return result;
	
	}

}
