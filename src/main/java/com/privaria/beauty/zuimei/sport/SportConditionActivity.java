/*
 * Declares an empty class with no fields or methods.
 */
package com.privaria.beauty.zuimei.sport;

public class SportConditionActivity {
}
