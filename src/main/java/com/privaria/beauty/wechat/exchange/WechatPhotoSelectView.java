/*
 * Declares an empty public class in the chat exchange package, with no members.
 */
package com.privaria.beauty.wechat.exchange;

public class WechatPhotoSelectView{
}
