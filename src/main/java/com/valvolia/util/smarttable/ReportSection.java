package com.valvolia.util.smarttable;

import java.io.Serializable;

/**
 * One section of the XML/JSON export tree: the texts written before a group (prefix), for each
 * row (detail) and after a group (suffix), and the jCbCols index of the column that breaks the
 * rows into groups (0, or -1 on the root, for no grouping). Export templates serialize it inside
 * the tree model, so it holds only String and int fields.
 */
public class ReportSection implements Serializable {
	private static final long serialVersionUID = 1L;

	private String label;
	private String prefix;
	private String detail;
	private String suffix;
	public int breakCol;

	public ReportSection(String label, String prefix, String detail, String suffix, int breakCol) {
		this.label = label;
		this.prefix = prefix;
		this.detail = detail;
		this.suffix = suffix;
		this.breakCol = breakCol;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getBreakCol() {
		return breakCol;
	}

	public void setBreakCol(int breakCol) {
		this.breakCol = breakCol;
	}

	/**
	 * The label, shown by the tree and used to build the default labels of child sections.
	 */
	@Override
	public String toString() {
		return label;
	}
}
