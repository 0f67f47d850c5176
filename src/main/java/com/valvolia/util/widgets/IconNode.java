package com.valvolia.util.widgets;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node of the export report tree. Saved templates serialize it, so the serialVersionUID stays
 * fixed.
 */

public class IconNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	public IconNode(Object userObject) {
		super(userObject);
	}
}
