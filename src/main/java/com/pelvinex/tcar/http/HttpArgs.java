package com.pelvinex.tcar.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import com.pelvinex.tcar.conf.Global;

/**
 * 接口参数，按加入顺序拼成 k=v&k2=v2 (UTF-8编码)
 */
public class HttpArgs {

	private Map<String, String> args = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		args.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : args.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), Global.encoding)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), Global.encoding));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
