/*
 * Lets the user pick a date format and a from/to range for a random date column, with three
 * buttons that fill the range with presets relative to today. setCol loads a definition into the
 * controls, formatting its dates with the stored pattern, and updateColDetails reads the controls
 * back, parsing both text fields with the selected pattern. The format combo drives both
 * directions, so its selection must be set before dates are formatted or parsed.
 */
package com.evrevo.random;

import com.valvolia.util.basics.DateUtilities;
import com.valvolia.util.basics.StringUtilities;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
class DateColPanel extends RandomColPanel {

	private JLabel lbTypeDate = new JLabel("Random Date values");
	private JComboBox<String> cblTypeDateMode = new JComboBox<>();
	private JLabel lblFromDate = new JLabel("between (yyyy-MM-dd)", SwingConstants.RIGHT);
	private JTextField tfFromDate = new JTextField(25);
	private JLabel lblAndDate = new JLabel("and", SwingConstants.CENTER);
	private JTextField tfToDate = new JTextField(25);
	private JButton btnBirths = new JButton("Births");
	private JButton btnPast = new JButton("Recent past");
	private JButton btnFuture = new JButton("Near future");

	public DateColPanel(GenerateRandomDialog grdview) {
		super(grdview);
		uiInit();
	}

	public void uiInit() {
		// Replaces the combo built by the field initializer with the one DateUtilities returns, so
		// the listener added below is attached to this new instance; it must hold at least one
		// entry or setSelectedIndex(0) throws.
		this.cblTypeDateMode = DateUtilities.getDateFormats();
		this.cblTypeDateMode.setSelectedIndex(0);
		this.tfFromDate.setColumns(25);
		this.tfToDate.setColumns(25);
		this.add(lbTypeDate, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(3, 3, 0, 0), 0, 0));
		this.add(cblTypeDateMode, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(lblFromDate, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(tfFromDate, new GridBagConstraints(1, 2, 1, 1, 0.3, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		this.add(lblAndDate, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
		this.add(tfToDate, new GridBagConstraints(3, 2, 1, 1, 0.3, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 0, 0), 0, 0));
		this.add(btnBirths, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 0), 0, 0));
		this.add(btnPast, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 0), 0, 0));
		this.add(btnFuture, new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 0), 0, 0));

		this.add(Box.createGlue(), new GridBagConstraints(4, 4, 1, 1, 0.1, 0.1, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Presets are computed once here from today with the time removed, so they stay fixed
		// while the panel lives: near future is tomorrow to two years ahead, births seventy to
		// eighteen years back, recent past two years back to yesterday.
		Date now = new Date();
		now = DateUtilities.removeTimePart(now);
		cblTypeDateMode.addActionListener(new RandomColPanel_actionAdapter(this));
		btnFuture.addActionListener(new RandomDate_actionAdapter(this, DateUtilities.addDay(now, 1),
				DateUtilities.addYear(now, 2)));
		btnBirths.addActionListener(new RandomDate_actionAdapter(this, DateUtilities.addYear(now, -70),
				DateUtilities.addYear(now, -18)));
		btnPast.addActionListener(new RandomDate_actionAdapter(this, DateUtilities.addYear(now, -2),
				DateUtilities.addDay(now, -1)));
	}

	void setDates(Date from, Date to) {
		// Formats with whichever pattern is selected now, so the same date reads differently after
		// the format changes; a null bound falls back to seventy years ago or yesterday, the
		// births start and the recent-past end.
		SimpleDateFormat sdf = new SimpleDateFormat(cblTypeDateMode.getSelectedItem().toString());
		Date now = new Date();
		now = DateUtilities.removeTimePart(now);
		if (from != null) {
			tfFromDate.setText(sdf.format(from));
		} else {
			tfFromDate.setText(sdf.format(DateUtilities.addYear(now, -70)));
		}
		if (to != null) {
			tfToDate.setText(sdf.format(to));
		} else {
			tfToDate.setText(sdf.format(DateUtilities.addDay(now, -1)));
		}
	}

	@Override
	void enableControls() {
		// Only the label depends on the selection; it shows the active pattern so typed dates
		// match what updateColDetails parses.
		lblFromDate.setText("between (" + cblTypeDateMode.getSelectedItem().toString() + ")");
	}

	@Override
	void setCol(RandomColumnDefinition rcd) {
		this.randomCol = rcd;
		// The stored pattern is selected before setDates so the dates are formatted with it; a
		// pattern missing from the list leaves the previous selection in place.
		cblTypeDateMode.setSelectedItem(rcd.getTypeDetails());
		setDates(rcd.getFromDate(), rcd.getToDate());
		enableControls();
	}

	@Override
	RandomColumnDefinition updateColDetails() {
		if (randomCol == null) {
			randomCol = new RandomColumnDefinition();
		}
		// random date column type
		randomCol.setColType(RandomColumnDefinition.TYPE_DATE);
		randomCol.setTypeDetails((String) cblTypeDateMode.getSelectedItem());
		// Each bound is parsed with the selected pattern, and a fixed fallback date string is
		// handed to StringUtilities along with it.
		randomCol.setFromDate(StringUtilities.parseDate(tfFromDate.getText(),
				cblTypeDateMode.getSelectedItem().toString(), "1900-01-01"));
		randomCol.setToDate(StringUtilities.parseDate(tfToDate.getText(),
				cblTypeDateMode.getSelectedItem().toString(), "2019-12-31"));
		return randomCol;
	}

}
