/*
 * Fills a delivery note's print template elements from fields of the send preview activity that
 * built this printer, then passes each element to printElement. The constructor casts the context
 * to that activity, so it must be created with one. Each print hook runs the superclass version
 * first, then sets the content of type-0 elements by variable code and prints every element.
 * Order-number lines and list items each repeat the whole element list once per entry, reusing the
 * same Element objects.
 */
package com.privaria.beauty.order3.print;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.order3.send.Order3SendPriviewActivity;
import com.privaria.beauty.order3.send.Order3SendPriviewListData;
import com.privaria.beauty.print.templet.Element;
import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class Order3PrintForSend extends AbsOrder3Print {
	
	private Order3SendPriviewActivity activity = null;
	
	public Order3PrintForSend(Context context) {
		super(context);
		// The cast throws ClassCastException for any other context; every later hook reads its
		// fields.
		this.activity = (Order3SendPriviewActivity) context;
	}

	@Override
	public void printDingdanbianhao(List<Element> elements) {
		super.printDingdanbianhao(elements);
		
		if(!TextUtils.isEmpty(activity.orderNo)){
			
			List<String> kd = new ArrayList<String>();
			// Each newline-separated line drives one pass over the elements; for "A\tB\nC", the
			// first pass sets code 2 to A and code 200 to B, and the line "C" is skipped without
			// printing.
			String[] split = activity.orderNo.split("\n");
			if(split!=null && split.length>0){
				for (int i = 0; i < split.length; i++) {
					kd.add(split[i]);
				}
			}
			
			// each line holds at least two tab-separated fields
			for(int i=0; i<kd.size(); i++){
				String[] kdList = kd.get(i).split("\t");
				if(kdList.length<2){
					continue;
				}
				for (Element e : elements) {
					if (e.getType() == 0) {
						switch (e.getVariable()) {
							case 2: {
								e.setContent(""+kdList[0]);
							}
							break;
							case 200: {
								e.setContent(""+kdList[1]);
							}
							break;
						} 
						if (e.getContent() == null) {
							e.setContent("");
						}
					}
					printElement(e);
				}
			}
		}
	}
	
	@Override
	public void printLoop(List<Element> elements) {
		super.printLoop(elements);
		// An empty list prints nothing beyond the superclass output.
		if(!activity.order3SendPriviewListData.isEmpty()){
			for(int i=0; i<activity.order3SendPriviewListData.size(); i++){
				Order3SendPriviewListData item = activity.order3SendPriviewListData.get(i);
				for (Element e : elements) {
					if (e.getType() == 0) {
						switch (e.getVariable()) {
							case 8: {
								e.setContent(item.getName());
							}
							break;
							case 11: {
								e.setContent(item.getUnit());
							}
							break;
							case 9: {
								e.setContent(PublicUtils.formatDouble(item.getNumber()));
							}
							break;
						} 
					}
					
					// Null contents are blanked for every element type here, not only type 0.
					if (e.getContent() == null) {
						e.setContent("");
					}
					printElement(e);
				}
			}
		}
	}

	@Override
	public void printZhekou(List<Element> elements) {
		super.printZhekou(elements);
	}

	@Override
	public void printRow(List<Element> elements) {
		super.printRow(elements);
		
		for (Element e : elements) {
			if (e.getType() == 0) {
				switch (e.getVariable()) {
					case 1: {
						e.setContent("送 货 单");
					}
					break;
					case 7: {
						e.setContent("" + activity.amount + " 元");
					}
					break;
					case 19: {
						e.setContent("" + activity.amountHistory + "元");
					}
					break;
					case 20: {
						e.setContent("" + activity.unPayAmount + "元");
					}
					break;
					case 21: {
						e.setContent("" + activity.orderAmount + "元");
					}
					break;
					case 5: {
						// Multi-line contact text is joined with commas; contact must be non-null.
						e.setContent(activity.contact.replace("\n", ","));
					}
					break;
					case 4: {
						e.setContent(activity.khmc);
					}
					break;
					case 18: {
						// A null or empty sendMsg prints as an empty string.
						String msg = "";
						if (!TextUtils.isEmpty(activity.sendMsg)) {
							msg = activity.sendMsg;
						} 
						e.setContent(msg);
					}
					break;
				} 
				if (e.getContent() == null) {
					e.setContent("");
				}
			}
			printElement(e);
		} 
	}
}
