package com.huaban.api.model;

import java.io.Serializable;

/**
 * Base of the image-board models.
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
