/*
 * Holds the tlinx credentials and address as shared static fields. They are read from
 * TwtlinxConfigs.properties in the working directory. The interface path names sit alongside them.
 */
package com.bririren.epbqrpay.twtlinx;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class TwtlinxConfigs {

	private static Log LOG = LogFactory.getLog(TwtlinxConfigs.class);

	/**
	 * Stay null when the properties file is absent.
	 */
	public static String openId;
	public static String openKey;
	public static String openUrl;
	// The shop password that a refund sends, hashed; set by SHOP_PASS.
	public static String shopPass;

	public static String PAYLIST = "paylist";
	public static String ORDERLIST = "order";
	public static String ORDERVIEW = "order/view";
	public static String PAYORDER = "payorder";
	public static String QUERYPAYSTATUS = "paystatus";
	public static String PAYREFUND = "payrefund";

	// Loaded with the class, so the settings are there whichever class uses them first.
	static {
		init();
	}

	/**
	 * If the file does not exist, the fields keep their current values. Any failure while reading
	 * sets all four fields to null. Synchronized because both the static block and TwtlinxpayApi
	 * call it.
	 */
	public synchronized static void init() {
		try {
			final File userDir = new File(System.getProperty("user.dir"));
			final File posPropertiesFile = new File(userDir, "TwtlinxConfigs.properties");
			if (posPropertiesFile.exists()) {
				final Properties properties = new Properties();
				final FileInputStream fileInputStream = new FileInputStream(posPropertiesFile);

				properties.load(fileInputStream);

				close(fileInputStream);

				openId = properties.getProperty("OPEN_ID");
				openKey = properties.getProperty("OPEN_KEY");
				openUrl = properties.getProperty("OPEN_URL");
				// Unlike the other keys, a missing SHOP_PASS yields an empty string rather than
				// null.
				shopPass = properties.getProperty("SHOP_PASS", "");
			}
		} catch (final Throwable ex) {
			LOG.error("error init", ex);
			openId = null;
			openKey = null;
			openUrl = null;
			shopPass = null;
		}

	}

	/**
	 * Ignores null and logs, rather than throws, a failed close.
	 */
	private synchronized static void close(final Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (final IOException ex) {
			LOG.error("error closing resource", ex);
		}
	}
}
