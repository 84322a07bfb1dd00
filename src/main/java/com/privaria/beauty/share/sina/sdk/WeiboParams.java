package com.privaria.beauty.share.sina.sdk;

import com.privaria.beauty.weibo.sina.oauth2.WeiboParameters;

/**
 * Request parameters of a Sina call.
 */
public class WeiboParams extends WeiboParameters {
}
