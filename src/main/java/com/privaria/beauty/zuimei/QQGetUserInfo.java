/*
 * Empty class with no members.
 */
package com.privaria.beauty.zuimei;

public class QQGetUserInfo {
}
