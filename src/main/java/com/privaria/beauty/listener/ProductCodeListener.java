package com.privaria.beauty.listener;

/** The server's promotion information (info) for the product code of table row tableRow. */
public interface ProductCodeListener {

	void productCodeInfo(String info, int tableRow);
}
