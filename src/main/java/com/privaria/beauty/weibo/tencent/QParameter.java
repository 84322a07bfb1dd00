/*
 * A serializable name-value parameter that compares by name first and then by value.
 */
package com.privaria.beauty.weibo.tencent;

import java.io.Serializable;

public class QParameter implements Serializable , Comparable {

	private static final long serialVersionUID = 5164951358145483848L;
	
	String mName;
	String mValue;
	
	public QParameter( String name , String value ) {
		this.mName=name;
		this.mValue=value;
	}
	
	/**
	 * Two parameters are equal only when both name and value match. A null field on this side
	 * throws NullPointerException.
	 */
	@Override
	public boolean equals( Object obj ) {
		boolean equal = false ;
		if ( obj == null ) {
			
		} else if ( this == obj ) {
			equal = true ;
		} else if ( obj instanceof QParameter ){
			QParameter other = (QParameter)obj;
			equal = mName.equals( other.mName ) && mValue.equals( other.mValue ) ;
		}
		
		return equal ;
	}
	
	@Override
	public int compareTo(Object obj) {
		// Example: (a, 2) sorts before (b, 1) because the name decides first, and (a, 1) sorts
		// before (a, 2) because the value breaks the tie. An argument that is not a QParameter
		// throws ClassCastException.
		QParameter other = (QParameter)obj;
		int a = mName.compareTo(other.mName);
		if(a==0){
			a = mValue.compareTo( other.mValue);
		}
		return a;
	}
}
