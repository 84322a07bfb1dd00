package com.privaria.beauty.print.templet;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a print template (Templet). type: 0 text, 1 new line, 2 divider, 3 bar code; x the
 * alignment (0 left, 1 centre, 2 right), size the width and height multiple, variable the number of
 * the value a text stands for (filled in with setContent when printing). A row (pType 0), a loop
 * over the items (pType 1, or loop), a promotion (2), a discount (3) or the order number (4) holds
 * its elements in children.
 */
public class Element {
	public int type;
	public int x;
	public int size;
	public boolean bold;
	public int variable;
	public String content;
	public boolean loop;
	public int pType;
	public final List<Element> children = new ArrayList<Element>();

	public Element(int type, int x) {
		this.type = type;
		this.x = x;
	}

	public int getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getSize() {
		return size;
	}

	public boolean isBold() {
		return bold;
	}

	public int getVariable() {
		return variable;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
