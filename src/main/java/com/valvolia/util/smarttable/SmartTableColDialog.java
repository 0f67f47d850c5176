/*
 * Computes statistics for the linked table's last selected column and shows them in a small dialog
 * with actions that act back on that table. The constructors run prepareInfo before uiInit,
 * because uiInit reads the type flags, min/max values, counts and distinct set that prepareInfo
 * fills in. prepareInfo scans every row once and picks a typed path (Long, Double, Integer, Float)
 * or a text path from the model's column type. The buttons sort the column, select matching rows,
 * or copy column values to the clipboard, and each of these actions then hides and disposes the
 * dialog.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.basics.ClipboardUtilities;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Dialog displaying stats on a table column
 *
 */
public class SmartTableColDialog extends JDialog {

	/**
	 * Table instance
	 */
	private SmartTable linkedTable;

	/**
	 * Kept so the dialog can be positioned relative to its parent after packing.
	 */
	private Window owner = null;

	private GridBagLayout gridBagLayout = new GridBagLayout();

	/**
	 * Col number
	 */
	private JLabel lblCol = new JLabel();

	/**
	 * Col name
	 */
	private JLabel lblColName = new JLabel();


	/**
	 * Ascending sort Button
	 */
	private JButton jSortAsc = new JButton();


	/**
	 * Descending sort Button
	 */
	private JButton jSortDesc = new JButton();

	/**
	 * Min value label
	 */
	private JLabel lblMin = new JLabel("Min value");

	/**
	 * Min value
	 */
	private JLabel lblMinValue = new JLabel();

	/**
	 * Button for selecting min rows
	 */
	private JButton jButtonSelMin = new JButton("select");

	/**
	 * Max value label
	 */
	private JLabel lblMax = new JLabel("Max value");

	/**
	 * Max value
	 */
	private JLabel lblMaxValue = new JLabel();

	/**
	 * Button for selecting max rows
	 */
	private JButton jButtonSelMax = new JButton("select");

	/**
	 * Count labels
	 */
	private JLabel lblNonEmpty = new JLabel();
	private JButton jButtonSelNonEmpty = new JButton("select");

	private JLabel lblEmpty = new JLabel();
	private JButton jButtonSelEmpty = new JButton("select");

	/**
	 * Copy all values
	 */
	private JButton jButtonCopyAll = new JButton("Copy all values");


	/**
	 * Copy distinct values
	 */
	private JButton jButtonCopyDistinct = new JButton("Copy distinct values");


	/**
	 * Close button
	 */
	private JButton jButtonClose = new JButton("Close");


	/**
	 * Set of distinct values
	 */
	private Set<String> distinctValues;


	// values to compute
	private String minVal = Character.MAX_VALUE+"";
	/**
	 * Starts empty, so any non-empty text compares greater and becomes the first maximum.
	 */
	private String maxVal = "";

	/**
	 * Each min starts at its type's largest value and each max at its smallest, so the first
	 * non-null cell replaces both.
	 */
	private Long minValLong = Long.MAX_VALUE;
	private Long maxValLong = Long.MIN_VALUE;

	private Double minValDouble = Double.MAX_VALUE;
	/**
	 * Negative MAX_VALUE is the lowest finite double; Double.MIN_VALUE is the smallest positive
	 * one and would not work as a starting maximum.
	 */
	private Double maxValDouble = -Double.MAX_VALUE;

	private Integer minValInteger = Integer.MAX_VALUE;
	private Integer maxValInteger = Integer.MIN_VALUE;

	private Float minValFloat = Float.MAX_VALUE;
	private Float maxValFloat = -Float.MAX_VALUE;

	/**
	 * Counts null cells in typed columns, or cells whose text is empty in text columns.
	 */
	private int countEmpty = 0;

	/**
	 * Set from the model in prepareInfo; uiInit uses them to pick the label text and value source.
	 */
	boolean isInteger = false;
	boolean isFloat = false;
	boolean isDouble = false;
	boolean isLong = false;

	/**
	 * Number of rows that hold the current max and min; each resets to 1 whenever a new extreme is
	 * found.
	 */
	int maxCount = 0;
	int minCount = 0;


	/**
	 * Binds a SmartTableColDialog to a parent Dialog, using a linked table
	 *
	 * @param ownerDialog parent dialog
	 * @param linkedTable the linked table
	 */
	public SmartTableColDialog (Dialog ownerDialog, SmartTable linkedTable) {
		// Swing's Dialog-owner constructor makes this dialog modeless.
		super (ownerDialog);
		this.owner = ownerDialog;
		this.linkedTable = linkedTable;
		// Must run before uiInit, which builds its labels from the computed statistics.
		prepareInfo ();
		try {
			uiInit ();
			pack ();
			ScreenPos.posOnScreen (owner, this, 1);
		} catch (Exception e) {
			// Errors while building the UI are printed rather than thrown, so construction still
			// completes.
			e.printStackTrace();
		}
	}

	/**
	 * Binds a modal SmartTableColDialog to a parent Frame, using a linked table
	 *
	 * @param ownerFrame parent frame
	 * @param linkedTable the linked table
	 */
	public SmartTableColDialog (Frame ownerFrame, SmartTable linkedTable) {
		// The true flag makes this variant modal.
		super (ownerFrame, true);
		this.owner = ownerFrame;
		this.linkedTable = linkedTable;
		prepareInfo ();
		try {
			uiInit ();
			pack ();
			ScreenPos.posOnScreen (owner, this, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SmartTableColDialog (SmartTable linkedTable) {
		// The cast picks the Frame overload, since a bare null would match both constructors.
		this ((Frame)null, linkedTable);
	}

	/**
	 * Initialize UI
	 *
	 * @throws Exception
	 */
	private void uiInit ()
	throws Exception {
		// Sort buttons show only an icon, with no border, focus ring or margin.
		jSortAsc.setIcon (ScreenPos.getImageIcon ("/images/sortasc.png"));
		jSortAsc.setBorderPainted (false);
		jSortAsc.setFocusPainted (false);
		jSortAsc.setMargin (new Insets (0, 0, 0, 0));

		jSortDesc.setIcon (ScreenPos.getImageIcon ("/images/sortdesc.png"));
		jSortDesc.setBorderPainted (false);
		jSortDesc.setFocusPainted (false);
		jSortDesc.setMargin (new Insets (0, 0, 0, 0));


		jButtonCopyDistinct.setIcon (ScreenPos.getImageIcon ("/images/clip.png"));
		jButtonCopyAll.setIcon (ScreenPos.getImageIcon ("/images/clip.png"));

		jButtonClose.setIcon (ScreenPos.getImageIcon ("/images/cancel.png"));
		// Pressing Enter in the dialog triggers Close.
		getRootPane ().setDefaultButton (jButtonClose);

		// column number, type and min/max values
		if (isInteger) {
			// Integer is tested first here, while prepareInfo tests Long first. Typed min/max
			// values are shown in full.
			lblCol.setText ("Column #" + linkedTable.getLastSelectedColumn () + " (Integers)");
			lblMinValue.setText (minValInteger.toString ());
			lblMaxValue.setText (maxValInteger.toString ());
		} else if (isFloat) {
			lblCol.setText ("Column #" + linkedTable.getLastSelectedColumn () + " (Floats)");
			lblMinValue.setText (minValFloat.toString ());
			lblMaxValue.setText (maxValFloat.toString ());
		} else if (isDouble) {
			lblCol.setText ("Column #" + linkedTable.getLastSelectedColumn () + " (Doubles)");
			lblMinValue.setText (minValDouble.toString ());
			lblMaxValue.setText (maxValDouble.toString ());
		} else if (isLong) {
			lblCol.setText ("Column #" + linkedTable.getLastSelectedColumn () + " (Long)");
			lblMinValue.setText (minValLong.toString ());
			lblMaxValue.setText (maxValLong.toString ());
		} else {
			lblCol.setText ("Column #" + linkedTable.getLastSelectedColumn ());
			// Text extremes are cut to 50 characters for display; the full values stay in minVal
			// and maxVal.
			lblMinValue.setText (StringUtilities.getTruncated (minVal, 50));
			lblMaxValue.setText (StringUtilities.getTruncated (maxVal, 50));
		}

		// The label shows a row count only when the extreme is shared, e.g. two rows holding 3
		// give "Min value (on 2 rows)".
		if (minCount > 1)
			lblMin.setText ("Min value (on " + minCount + " rows)");

		if (maxCount > 1)
			lblMax.setText ("Max value (on " + maxCount + " rows)");


		lblColName.setText (linkedTable.getColumnName (linkedTable.getLastSelectedColumn ()));
		lblColName.setFont (new Font (lblColName.getFont ().getName (), Font.BOLD, lblColName.getFont ().getSize ()));

		// Non-empty count is derived, e.g. 10 rows with 3 empty gives "7 non-empty rows".
		lblNonEmpty.setText (StringUtilities.plural (linkedTable.getRowCount () - countEmpty, "non-empty row", "non-empty rows"));
		lblNonEmpty.setHorizontalAlignment (SwingConstants.CENTER);

		lblEmpty.setText (StringUtilities.plural (countEmpty, "empty row", "empty rows"));
		lblEmpty.setHorizontalAlignment (SwingConstants.CENTER);

		// %,d uses the default locale's digit grouping, e.g. 12345 becomes "12,345".
		jButtonCopyDistinct.setText ("Copy " + String.format ("%,d", distinctValues.size ()) + " distinct values");
		// With no rows, the button keeps its plain "Copy all values" text.
		if (linkedTable.getRowCount () > 0)
			jButtonCopyAll.setText ("Copy all values (" + String.format ("%,d", linkedTable.getRowCount ()) + ")");

		getContentPane ().setLayout (gridBagLayout);

		lblMinValue.setBorder (BorderFactory.createLoweredSoftBevelBorder ());
		lblMaxValue.setBorder (BorderFactory.createLoweredSoftBevelBorder ());

		jButtonSelMin.setFont (ScreenPos.extrasmallFont);
		jButtonSelMax.setFont (ScreenPos.extrasmallFont);

		jButtonSelNonEmpty.setFont (ScreenPos.extrasmallFont);
		jButtonSelEmpty.setFont (ScreenPos.extrasmallFont);

		// In single-selection mode each of these two buttons stays enabled only when at most one
		// row would be selected.
		if (linkedTable.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
			jButtonSelEmpty.setEnabled (countEmpty < 2);
			jButtonSelNonEmpty.setEnabled (linkedTable.getRowCount () - countEmpty < 2);
		}

		// Text cells always add a value, so an empty set means no rows for text columns, or only
		// null cells for typed ones; either way there is nothing useful to copy.
		if (distinctValues.size () == 0) {
			jButtonCopyDistinct.setEnabled (false);
			jButtonCopyAll.setEnabled (false);
		}

		// Grid rows are: 0 header and sort icons, 1 min, 2 max, 3 non-empty, 4 empty, 5 action
		// buttons. Only the value labels have weightx 1.0, so they take any extra width.
		getContentPane ().add (lblCol, new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (3, 3, 2, 2), 0, 0));
		getContentPane ().add (lblColName, new GridBagConstraints (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (3, 2, 2, 2), 0, 0));
		getContentPane ().add (jSortAsc, new GridBagConstraints (2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (3, 2, 2, 2), 0, 0));
		getContentPane ().add (jSortDesc, new GridBagConstraints (3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (3, 2, 2, 3), 0, 0));

		getContentPane ().add (lblMin, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (2, 3, 2, 2), 0, 0));
		getContentPane ().add (lblMinValue, new GridBagConstraints (1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (2, 2, 2, 2), 0, 0));
		getContentPane ().add (jButtonSelMin, new GridBagConstraints (2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (2, 2, 2, 3), 0, 0));

		getContentPane ().add (lblMax, new GridBagConstraints (0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (2, 3, 2, 2), 0, 0));
		getContentPane ().add (lblMaxValue, new GridBagConstraints (1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (2, 2, 2, 2), 0, 0));
		getContentPane ().add (jButtonSelMax, new GridBagConstraints (2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (2, 2, 2, 3), 0, 0));

		getContentPane ().add (lblNonEmpty, new GridBagConstraints (0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (2, 3, 2, 2), 0, 0));
		getContentPane ().add (jButtonSelNonEmpty, new GridBagConstraints (2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (2, 2, 2, 3), 0, 0));

		getContentPane ().add (lblEmpty, new GridBagConstraints (0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (2, 3, 2, 2), 0, 0));
		getContentPane ().add (jButtonSelEmpty, new GridBagConstraints (2, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (2, 2, 2, 3), 0, 0));


		getContentPane ().add (jButtonCopyAll, new GridBagConstraints (0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 3, 3, 2), 0, 0));
		getContentPane ().add (jButtonCopyDistinct, new GridBagConstraints (1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (2, 2, 3, 2), 0, 0));
		getContentPane ().add (jButtonClose, new GridBagConstraints (2, 5, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets (2, 2, 3, 3), 0, 0));



		// Every action below ends by hiding and disposing the dialog.
		jButtonClose.addActionListener (new java.awt.event.ActionListener () {
			public void actionPerformed (ActionEvent e) {
				jButtonClose_actionPerformed (e);
			}
		});
		jSortAsc.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				sortRows (true);
			};
		});

		jSortDesc.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				sortRows (false);
			};
		});

		jButtonCopyAll.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				copyToClipboard (true);
			};
		});
		jButtonCopyDistinct.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				copyToClipboard (false);
			};
		});

		jButtonSelMin.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				// Typed columns match the label's text; text columns match the whole value, as
				// the label shows it truncated to 50 characters.
				selectRows (isInteger || isFloat || isDouble || isLong ? lblMinValue.getText () : minVal);
			};
		});
		jButtonSelMax.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				// Same choice as for the min button: label text for typed columns, the full string
				// for text columns.
				selectRows (isInteger || isFloat || isDouble || isLong ? lblMaxValue.getText () : maxVal);
			};
		});

		jButtonSelNonEmpty.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				// A null value means "any row whose text is non-empty" in selectRows.
				selectRows (null);
			};
		});

		jButtonSelEmpty.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				// An empty string matches only rows whose text is empty.
				selectRows ("");
			};
		});

		setTitle ("Column details..");
	}

	/**
	 * Prepare content info and stats
	 */
	private void prepareInfo () {
		String val;
		Long valLong;
		Double valDouble;
		Integer valInteger;
		Float valFloat;

		int rowCount = linkedTable.getRowCount ();
		// Type checks use the model index, while the cell reads below pass the view index from
		// getLastSelectedColumn.
		int modelCol = linkedTable.convertColumnIndexToModel (linkedTable.getLastSelectedColumn ());
		isInteger = ((SmartTableModel)linkedTable.getModel ()).isColInteger (modelCol);
		isFloat = ((SmartTableModel)linkedTable.getModel ()).isColFloat (modelCol);
		isDouble =  ((SmartTableModel)linkedTable.getModel ()).isColDouble (modelCol);
		isLong =  ((SmartTableModel)linkedTable.getModel ()).isColLong (modelCol);

		// Values are stored as strings, so numeric duplicates collapse by their text form.
		distinctValues = new HashSet<String> ();

		// For each row only one branch runs, with the flags tested in the order Long, Double,
		// Integer, Float, else text.
		for (int i = 0; i < rowCount; i++) {
			if (isLong) {
				valLong = (Long)linkedTable.getValueAt (i, linkedTable.getLastSelectedColumn ());
				if (valLong != null) {

					try {
						// Trace for 5, 3, 3, 7: min goes 5 (count 1), 3 (count 1), 3 (count 2),
						// and stays 3; max goes 5 (count 1), then 7 (count 1).
						if (valLong < minValLong) {
							minValLong = valLong;
							minCount = 1;
						} else if (valLong.equals (minValLong))
							minCount++;
						if (valLong > maxValLong) {
							maxValLong = valLong;
							maxCount = 1;
						} else if (valLong.equals (maxValLong))
							maxCount++;
					} catch (NumberFormatException e) {}

					distinctValues.add (Long.toString (valLong));
				} else
					countEmpty++;
			} else if (isDouble) {
				valDouble = (Double)linkedTable.getValueAt (i, linkedTable.getLastSelectedColumn ());
				if (valDouble != null) {

					try {
						if (valDouble < minValDouble) {
							minValDouble = valDouble;
							minCount = 1;
						} else if (valDouble.equals (minValDouble))
							minCount++;
						if (valDouble > maxValDouble) {
							maxValDouble = valDouble;
							maxCount = 1;
						} else if (valDouble.equals (maxValDouble))
							maxCount++;
					} catch (NumberFormatException e) {}
					// The text form from Double.toString is what Copy distinct outputs for double
					// columns.
					distinctValues.add (Double.toString (valDouble));
				} else
					countEmpty++;

			} else if (isInteger) {
				valInteger = (Integer)linkedTable.getValueAt (i, linkedTable.getLastSelectedColumn ());
				if (valInteger != null) {

					try {
						if (valInteger < minValInteger) {
							minValInteger = valInteger;
							minCount = 1;
						} else if (valInteger.equals (minValInteger))
							minCount++;
						if (valInteger > maxValInteger) {
							maxValInteger = valInteger;
							maxCount = 1;
						} else if (valInteger.equals (maxValInteger))
							maxCount++;
					} catch (NumberFormatException e) {}
					distinctValues.add (Integer.toString (valInteger));
				} else
					countEmpty++;
			} else if (isFloat) {
				valFloat = (Float)linkedTable.getValueAt (i, linkedTable.getLastSelectedColumn ());
				if (valFloat != null) {

					try {
						if (valFloat < minValFloat) {
							minValFloat = valFloat;
							minCount = 1;
						} else if (valFloat.equals (minValFloat))
							minCount++;
						if (valFloat > maxValFloat) {
							maxValFloat = valFloat;
							maxCount = 1;
						} else if (valFloat.equals (maxValFloat))
							maxCount++;
					} catch (NumberFormatException e) {}
					distinctValues.add (Float.toString (valFloat));
				} else
					countEmpty++;
			} else {
				// The text path reads the cell as a non-null string, so empty cells arrive as ""
				// rather than null.
				val = linkedTable.getValueStringNotNull (i, linkedTable.getLastSelectedColumn ());

				// Empty text never becomes the minimum, so the min reflects non-empty values only.
				// The starting minimum is the highest char value, so most text compares lower.
				if (val.compareTo (minVal) < 0) {
					if (!val.equals (""))  {
						minVal = val;
						minCount = 1;
					}
				} else if (val.equals (minVal))
					minCount++;

				// Empty text is not excluded from the max test, but since maxVal starts as "" any
				// non-empty value replaces it.
				if (val.compareTo (maxVal) > 0) {
					maxVal = val;
					maxCount = 1;
				} else if (val.equals (maxVal))
					maxCount++;

				if ("".equals (val))
					countEmpty++;

				// Empty text is added too, so "" can appear among the distinct values.
				distinctValues.add (val);
			}

		}
	}

	/**
	 * Hides and then disposes the dialog to release its window resources.
	 */
	void jButtonClose_actionPerformed (ActionEvent e) {
		setVisible (false);
		dispose ();
	}


	/**
	 * With allvalues set, it copies each row's text from the selected column in current row order;
	 * otherwise it copies the distinct set in the HashSet's unspecified order. Values are joined
	 * by newlines with none at the end, e.g. rows a, b, a copy as "a\nb\na".
	 */
	void copyToClipboard (boolean allvalues) {
		String loginfo = "Exported table content to clipboard.";
		StringBuilder tableContent = new StringBuilder ();
		String row;

		if (allvalues)
			for (int i = 0; i < linkedTable.getRowCount (); i++) {
				row = linkedTable.getValueStringNotNull (i, linkedTable.getLastSelectedColumn ());
				tableContent.append (row);
				if (i < linkedTable.getRowCount () - 1)
					tableContent.append ("\n");
			}
		else {
			Iterator<String> iter = distinctValues.iterator ();
			while (iter.hasNext ()) {
				tableContent.append (iter.next ());
				if (iter.hasNext ())
					tableContent.append ("\n");
			}
		}

		// The clipboard is written before logging and closing the dialog.
		ClipboardUtilities.setContent (tableContent.toString ());

		LogManager.logInfo (loginfo);
		setVisible (false);
		dispose ();
	}

	/**
	 * Clears the selection first so only matching rows end up selected. The match compares each
	 * row's string form of the selected column with val; a null val selects all non-empty rows.
	 * The table is then asked to show its first selected row.
	 */
	void selectRows (String val) {
		linkedTable.selectNone ();
		for (int i = 0; i < linkedTable.getRowCount (); i++) {
			if (val == null) {
				if (!linkedTable.getValueStringNotNull (i, linkedTable.getLastSelectedColumn ()).equals (""))
					linkedTable.addRowSelectionInterval (i, i);
			} else if (val.equals (linkedTable.getValueStringNotNull (i, linkedTable.getLastSelectedColumn ())))
				linkedTable.addRowSelectionInterval (i, i);
		}

		linkedTable.showFirstSelectedRow ();

		setVisible (false);
		dispose ();
	}

	void sortRows (boolean asc) {
		// Passes the view index of the last selected column along with the direction (true for
		// ascending).
		linkedTable.setSort (linkedTable.getLastSelectedColumn (), asc);
		setVisible (false);
		dispose ();
	}

}
