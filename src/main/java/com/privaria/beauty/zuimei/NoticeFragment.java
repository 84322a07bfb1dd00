package com.privaria.beauty.zuimei;

import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.SysMsg;

import java.util.ArrayList;
import java.util.List;

/** The message box's page of system notices. */
public class NoticeFragment extends MessageBoxFragment {

	/** Told by the pages of the message box when a page's news were read. */
	public interface NoticeCallback {
		void onPageRead(int page);
	}

	@Override
	protected int page() {
		return 0;
	}

	@Override
	protected List<String> load(String sessionId) throws ApiNetException, ApiSessionOutException {
		List<String> lines = new ArrayList<String>();
		for (SysMsg msg : ApiJsonParser.getSysmsg(sessionId, 0)) {
			lines.add(msg.getContent());
		}
		return lines;
	}
}
