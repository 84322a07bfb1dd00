package com.privaria.beauty.share.sina.sdk;

import com.privaria.beauty.weibo.sina.oauth2.Oauth2AccessTokenHeader;

/**
 * The OAuth 2 Authorization header of Sina calls.
 */
public class AuthorizationHeader extends Oauth2AccessTokenHeader {
}
