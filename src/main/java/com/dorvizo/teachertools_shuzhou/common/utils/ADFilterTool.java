/*
 * Checks a URL against ad host fragments listed in a string-array resource and logs whether it
 * matched.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import android.content.Context;

import com.dorvizo.teachertools_shuzhou.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ADFilterTool {

	/**
	 * 用资源中配置的广告地址逐个匹配url，只打印匹配结果，始终返回false
	 */
	public static boolean hasAd(Context context, String url) {
		String[] adUrls = context.getResources().getStringArray(R.array.adBlockUrl);
		for (String adUrl : adUrls) {
			Pattern p_url = Pattern.compile("http://[\\w.-]*" + adUrl + "[\\w.:-]*/[\\w.-]*", Pattern.CASE_INSENSITIVE);
			Matcher m_url = p_url.matcher(url);
			if (m_url.find()) {
				System.out.println("匹配成功" + url);
				break;
			}
			System.err.println("匹配失败" + url);
		}
		return false;
	}
}
