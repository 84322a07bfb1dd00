package com.privaria.beauty.order3.send;

import com.privaria.beauty.order3.Order3SearchActivity;

/**
 * 统一寄件: the orders to send (of store "storeId" when given), as the order search lists them.
 */
public class Order3SendActivity extends Order3SearchActivity {
}
