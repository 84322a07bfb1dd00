/*
 * Builds server addresses from one base URL kept in the private preference file URL_INFO_PREF,
 * with a built-in default until setBaseUrl stores one. Endpoint methods read the base again on
 * each call and append a fixed path, so a changed base applies to the next address built. Push
 * addresses come from two other keys in the same file, a primary and a mirror, each with its own
 * default. getVersionInfo is the one method that reads the package manager instead of the file.
 */
package com.privaria.beauty.utility;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Addresses of the field-sales server. The base URL is a setting (preference "base_url" of
 * "URL_INFO_PREF", set with setBaseUrl); each request is the base URL plus an endpoint.
 */
public class UrlInfo {

	/**
	 * One file holds the base URL and both push URLs, so every getter here reads from the same
	 * store.
	 */
	public static final String PREF = "URL_INFO_PREF";
	public static final String BASE_URL = "base_url";
	/** Used until a base URL is set. */
	public static final String DEFAULT_BASE_URL = "http://sales.example/grirms/";

	/**
	 * baseUrl must be non-null, since endsWith is called on it. The closing slash is added so
	 * paths join cleanly: "a/b" is stored as "a/b/", and getUrlInit then gives "a/b/init.do".
	 */
	public static void setBaseUrl(Context context, String baseUrl) {
		if (!baseUrl.endsWith("/")) {
			baseUrl = baseUrl + "/";
		}
		// commit writes synchronously, so a baseUrl call made right after this returns the new
		// value.
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(BASE_URL, baseUrl).commit();
	}

	/** The push server and its mirror, settings like the base URL ("push_url", "push_mirror_url"). */
	public static final String PUSH_URL = "push_url";
	public static final String PUSH_MIRROR_URL = "push_mirror_url";

	/**
	 * Unlike setBaseUrl, no slash is added here; the getters append "mget.php" or "mcbk.php"
	 * directly, so each argument needs its own closing slash. Passing null to putString removes
	 * that key, which brings back its default.
	 */
	public static void setPushUrl(Context context, String pushUrl, String mirrorUrl) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(PUSH_URL, pushUrl)
				.putString(PUSH_MIRROR_URL, mirrorUrl).commit();
	}

	/**
	 * Each push getter builds on one of these two bases, so the primary and the mirror always use
	 * the same paths.
	 */
	private static String pushBase(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(PUSH_URL,
				"http://push.service.example/");
	}

	private static String pushMirrorBase(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(PUSH_MIRROR_URL,
				"http://mirror.push.service.example/");
	}

	/** 取推送消息 */
	public static String getPushUrl(Context context) {
		// The fetch address carries a fixed query string; the acknowledgement addresses below
		// carry none.
		return pushBase(context) + "mget.php?test=200";
	}

	public static String getPushMirrorUrl(Context context) {
		return pushMirrorBase(context) + "mget.php?test=200";
	}

	/** 推送回执: where handled messages are acknowledged, beside the fetch URL. */
	public static String getPushAckUrl(Context context) {
		return pushBase(context) + "mcbk.php";
	}

	public static String getPushAckMirrorUrl(Context context) {
		return pushMirrorBase(context) + "mcbk.php";
	}

	/**
	 * Read from the file on every call rather than cached, so each endpoint method follows the
	 * latest setBaseUrl.
	 */
	public static String baseUrl(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(BASE_URL, DEFAULT_BASE_URL);
	}

	/** 资产模块的地址 */
	public static String baseAssetsUrl(Context context) {
		// Other methods append a file path; this one yields a folder ending in a slash, so callers
		// add their own path after it.
		return baseUrl(context) + "assets/";
	}

	/** 初始化 */
	public static String getUrlInit(Context context) {
		// Every endpoint getter below follows this pattern: the base plus a fixed path, with no
		// query unless the method takes a storeId.
		return baseUrl(context) + "init.do";
	}

	/** 公告已读 */
	public static String getUrlIsReadNotify(Context context) {
		return baseUrl(context) + "notifyIsRead.do";
	}

	/** 待办事宜 */
	public static String queryTodoUserInfo(Context context) {
		return baseUrl(context) + "queryTodo.do";
	}

	/** 注册企业 */
	public static String registerCompanyInfo(Context context) {
		return baseUrl(context) + "registerCompany.do";
	}

	/** 推送注销 */
	public static String clearPushInfo(Context context) {
		// Goes to the main base URL, not to the push server settings above.
		return baseUrl(context) + "clearPush.do";
	}

	/** 推送注销, the mirror asked when the first does not answer */
	public static String clearPushMirrorInfo(Context context) {
		return baseUrl(context) + "clearPushMirror.do";
	}

	/** 日志上传 */
	public static String uploadLogInfo(Context context) {
		return baseUrl(context) + "uploadLog.do";
	}

	/** 公司文件 */
	public static String companyFilesInfo(Context context) {
		return baseUrl(context) + "companyFiles.do";
	}

	/** 进销存库存 */
	public static String UrlPSSInventory(Context context, String storeId) {
		// storeId is joined as given, without URL encoding, so it must already be safe inside a
		// query; a null storeId yields the text "storeId=null".
		return baseUrl(context) + "pssInventory.do?storeId=" + storeId;
	}

	/** 订单的客户联系人 */
	public static String queryOrderNewUserInfo(Context context, String storeId) {
		// Same form as UrlPSSInventory, with storeId put in unencoded as the only parameter.
		return baseUrl(context) + "queryOrderNewUser.do?storeId=" + storeId;
	}

	/** " V" and the app's version name, shown after the user's name. */
	public static String getVersionInfo(Context context) {
		// Any failure of the package lookup yields an empty string, so the caller can append the
		// result unchanged.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return " V" + info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Takes no storeId, so this URL has no query part.
	 */
	public static String UrlPSSOrderInventorySave(Context context) {
		return baseUrl(context) + "urlPSSOrderInventorySave.do";
	}

	public static String WeChatNoticeInfo(Context context) {
		return baseUrl(context) + "weChatNoticeInfo.do";
	}

	public static String attendPaiInfo(Context context) {
		return baseUrl(context) + "attendPaiInfo.do";
	}

	/** 请假: the user's leave requests (askForLeave.do lists them, submitLeave.do hands one in) */
	public static String askForLeaveInfo(Context context) {
		return baseUrl(context) + "askForLeave.do";
	}

	public static String submitLeaveInfo(Context context) {
		return baseUrl(context) + "submitLeave.do";
	}

	public static String doQueryQuestionInfo(Context context) {
		return baseUrl(context) + "doQueryQuestionInfo.do";
	}

	public static String doQuestionInfo(Context context) {
		return baseUrl(context) + "doQuestionInfo.do";
	}

	public static String doQuestionListInfo(Context context) {
		return baseUrl(context) + "doQuestionListInfo.do";
	}

	public static String doStoreAddressInfo(Context context) {
		return baseUrl(context) + "doStoreAddressInfo.do";
	}

	public static String doWeChatDelRepliesInfo(Context context) {
		return baseUrl(context) + "doWeChatDelRepliesInfo.do";
	}

	public static String doWeChatFollowInfo(Context context) {
		return baseUrl(context) + "doWeChatFollowInfo.do";
	}

	public static String doWeChatNoticePersonInfo(Context context) {
		return baseUrl(context) + "doWeChatNoticePersonInfo.do";
	}

	public static String doWeChatPrivateInfo(Context context) {
		return baseUrl(context) + "doWeChatPrivateInfo.do";
	}

	public static String doWebChatTopicInfo(Context context) {
		return baseUrl(context) + "doWebChatTopicInfo.do";
	}

	public static String doWebRepliesInfo(Context context) {
		return baseUrl(context) + "doWebRepliesInfo.do";
	}

	/** 论坛信息流: a page of posts */
	public static String getUrlBbsInfo(Context context) {
		return baseUrl(context) + "getUrlBbsInfo.do";
	}

	/** 论坛圈子: the forum users */
	public static String getUrlBbsGroupInfo(Context context) {
		return baseUrl(context) + "getUrlBbsGroupInfo.do";
	}

	public static String getUrlBbsCommentInfo(Context context) {
		return baseUrl(context) + "getUrlBbsCommentInfo.do";
	}

	/**
	 * Comments, images and posts each have their own submit path under the same base.
	 */
	public static String getUrlBbsSubmitComment(Context context) {
		return baseUrl(context) + "getUrlBbsSubmitComment.do";
	}

	public static String getUrlBbsSubmitImg(Context context) {
		return baseUrl(context) + "getUrlBbsSubmitImg.do";
	}

	public static String getUrlBbsSubmitInfo(Context context) {
		return baseUrl(context) + "getUrlBbsSubmitInfo.do";
	}

	public static String getUrlCodeInfo(Context context) {
		return baseUrl(context) + "getUrlCodeInfo.do";
	}

	public static String getUrlDeleteExecute(Context context) {
		return baseUrl(context) + "getUrlDeleteExecute.do";
	}

	public static String getUrlDeleteStore(Context context) {
		return baseUrl(context) + "getUrlDeleteStore.do";
	}

	public static String getUrlNewAttendance(Context context) {
		return baseUrl(context) + "getUrlNewAttendance.do";
	}

	public static String getUrlPayInfo(Context context) {
		return baseUrl(context) + "getUrlPayInfo.do";
	}

	/**
	 * Here the path (uploadPhoto.do) differs from the method name, as with replenish.do and
	 * submit.do below; match server routes by path, not by method name.
	 */
	public static String getUrlPhoto(Context context) {
		return baseUrl(context) + "uploadPhoto.do";
	}

	public static String getUrlReplenish(Context context) {
		return baseUrl(context) + "replenish.do";
	}

	public static String getUrlSearcheAttendance(Context context) {
		return baseUrl(context) + "getUrlSearcheAttendance.do";
	}

	public static String getUrlSubmit(Context context) {
		return baseUrl(context) + "submit.do";
	}

	public static String getUrlTableOldDataInfo(Context context) {
		return baseUrl(context) + "getUrlTableOldDataInfo.do";
	}

	public static String queryAttendListInfo(Context context) {
		return baseUrl(context) + "queryAttendListInfo.do";
	}

	public static String queryDynamicListTextData(Context context) {
		return baseUrl(context) + "queryDynamicListTextData.do";
	}

	public static String queryLoadingInfo(Context context) {
		return baseUrl(context) + "queryLoadingInfo.do";
	}

	/** 车销: the van's products (and which van and store it is) */
	public static String queryCarSalesProductInfo(Context context) {
		return baseUrl(context) + "queryCarSalesProduct.do";
	}

	/** 车销: a loading, unloading, out-of-stock entry, replenishment or stock count handed in */
	public static String carSalesSubmitInfo(Context context) {
		return baseUrl(context) + "carSalesSubmit.do";
	}

	/** 车销: the sales by product (销售统计) */
	public static String queryCarSalesSaleInfo(Context context) {
		return baseUrl(context) + "queryCarSalesSale.do";
	}

	/** 车销: what the customer stores still owe (欠款统计) */
	public static String queryCarSalesDebtInfo(Context context) {
		return baseUrl(context) + "queryCarSalesDebt.do";
	}

	public static String queryOrderProductInfo(Context context) {
		return baseUrl(context) + "queryOrderProductInfo.do";
	}

	/**
	 * queryWorkPlan, queryWorkSum and saveWorkPlan take no store or user id, so their URLs have no
	 * query part.
	 */
	public static String queryWorkPlan(Context context) {
		return baseUrl(context) + "queryWorkPlan.do";
	}

	public static String queryWorkSum(Context context) {
		return baseUrl(context) + "queryWorkSum.do";
	}

	public static String saveWorkPlan(Context context) {
		return baseUrl(context) + "saveWorkPlan.do";
	}

	public static String weChatAuditInfo(Context context) {
		return baseUrl(context) + "weChatAuditInfo.do";
	}

	public static String weChatGroupInfo(Context context) {
		return baseUrl(context) + "weChatGroupInfo.do";
	}

	public static String weChatPrivateInfo(Context context) {
		return baseUrl(context) + "weChatPrivateInfo.do";
	}

	public static String weChatRepliesInfo(Context context) {
		return baseUrl(context) + "weChatRepliesInfo.do";
	}

	public static String weChatReviewInfo(Context context) {
		return baseUrl(context) + "weChatReviewInfo.do";
	}

	public static String weChatTopicInfo(Context context) {
		return baseUrl(context) + "weChatTopicInfo.do";
	}

	/** 汇聊: 发布公告 */
	public static String doWeChatCreateNoticeInfo(Context context) {
		return baseUrl(context) + "doWeChatCreateNoticeInfo.do";
	}

	/** 汇聊: 附件上传 (a message's files) */
	public static String getUrlWechatUpload(Context context) {
		return baseUrl(context) + "weChatUpload.do";
	}

	/** 订单3: 下单 (an order with its payment collection) */
	public static String order3Submit(Context context) {
		return baseUrl(context) + "order3Submit.do";
	}

	/** 订单3: 查询订单 (a store's orders) */
	public static String order3Search(Context context) {
		return baseUrl(context) + "order3Search.do";
	}

	/** 进销存: 提交订单 */
	public static String urlOrderSubmit(Context context) {
		return baseUrl(context) + "orderSubmit.do";
	}

	/** 进销存: 订单查询 (a store's orders) */
	public static String urlOrderQuery(Context context, String storeId) {
		// As with the inventory URL, storeId is appended raw as the only query parameter.
		return baseUrl(context) + "orderQuery.do?storeId=" + storeId;
	}

	/** 订单2: 提交订单 */
	public static String order2Submit(Context context) {
		return baseUrl(context) + "order2Submit.do";
	}

	/** 订单2: 查询订单 (the user's orders) */
	public static String order2Search(Context context) {
		// Unlike urlOrderQuery, this takes no storeId, so the URL is the bare path.
		return baseUrl(context) + "order2Search.do";
	}
}
