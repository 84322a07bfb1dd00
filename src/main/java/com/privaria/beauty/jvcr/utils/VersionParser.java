package com.privaria.beauty.jvcr.utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the update server's version file,
 * {@code <versions><version code="140801" url="..." md5="..."/>...</versions>}, keeping the
 * versions newer than the current one, newest first.
 */
public class VersionParser {

	public static final List<FirmwareInfo> entries = new ArrayList<FirmwareInfo>();
	public static final List<FirmwareInfo> versionList = entries;

	public static void parse(InputStream in, int currentVersion) throws Exception {
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setInput(in, "UTF-8");
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e == XmlPullParser.START_TAG && "version".equals(p.getName())) {
				String code = p.getAttributeValue(null, "code");
				if (code != null && Integer.parseInt(code.trim()) > currentVersion) {
					entries.add(new FirmwareInfo(code.trim(), p.getAttributeValue(null, "url"),
							p.getAttributeValue(null, "md5")));
				}
			}
		}
		Collections.sort(entries, new Comparator<FirmwareInfo>() {
			@Override
			public int compare(FirmwareInfo a, FirmwareInfo b) {
				return Integer.valueOf(b.getVersion()).compareTo(Integer.valueOf(a.getVersion()));
			}
		});
	}
}
