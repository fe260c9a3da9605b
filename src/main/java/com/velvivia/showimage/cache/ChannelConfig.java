/*
 * Loads channel.properties from the resource beside this class on the first call and returns the
 * same object from then on. If the resource is missing or unreadable, the exception is printed and
 * the empty Properties object is cached and returned on every later call.
 */
package com.velvivia.showimage.cache;

import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道配置：随应用发布的 channel.properties（channel、sub_channel、hasYJF）
 */
public final class ChannelConfig {
	private static Properties properties;

	public static synchronized Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try {
				InputStream in = ChannelConfig.class.getResourceAsStream("channel.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return properties;
	}
}
