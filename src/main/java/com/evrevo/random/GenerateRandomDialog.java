/*
 * Builds a modal dialog where the user assembles a list of random column definitions, previews
 * them, and turns them into data. Each row of the definitions table holds a RandomColumnDefinition
 * object in column 0 plus three display strings, and every generator reads the definitions back
 * from that column in table order. Adding, updating, reordering, deleting, loading or profiling
 * definitions each end by regenerating a 30-row preview, and several of them also clear the
 * selection so the form returns to add mode. The definitions become a new grid, extra columns
 * appended to the current grid, or a delimited or JSON file written row by row without building a
 * table model.
 */
package com.evrevo.random;

import com.evrevo.Evrevo;
import com.evrevo.EvrevoController;
import com.evrevo.profile.ColumnCheckDefinition;
import com.valvolia.util.basics.DateUtilities;
import com.valvolia.util.basics.ExtensionFileFilter;
import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.basics.TextFile;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableModel;
import com.valvolia.util.widgets.ScreenPos;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.json.simple.JSONValue;

/**
 * Window to configure a grid generation with random values.
 */
public class GenerateRandomDialog extends JDialog{
	
	/* Const for Extension file filters */
	public static ExtensionFileFilter STR_FILE_FILTER = new ExtensionFileFilter(new String[] {"crn","ccn"}, "Evrevo Random and Control Files (*.crn,*.ccn)");

	/**
	 * Single grid-bag layout for the whole content pane; every component below is placed with
	 * explicit GridBagConstraints in uiInit.
	 */
	private GridBagLayout gridBagLayoutGeneral = new GridBagLayout();
	
	/* 	Tabbed pane with one panel per column type */
	private JTabbedPane tabPane = new JTabbedPane();
	/**
	 * Six editor panels, one per tab, each given this dialog. The tab order set in uiInit
	 * (Integer, Float, Text, Date & Time, Boolean, Reference) is the index order that
	 * btnAddCol_actionAdapter relies on.
	 */
	private IntColPanel pnlInt = new IntColPanel(this);
	private FloatColPanel pnlFloat = new FloatColPanel(this);
	private TextColPanel pnlText = new TextColPanel(this);
	private DateColPanel pnlDate = new DateColPanel(this);
	private BooleanColPanel pnlBoolean = new BooleanColPanel(this);
	private ReferenceColPanel pnlFileRef = new ReferenceColPanel(this);

	/* Label and field to handle current column name */
	private JLabel lblCol = new JLabel("Column");
	/**
	 * Holds the name of the column being added or updated; its emptiness alone decides whether the
	 * add/update button is enabled.
	 */
	private JTextField tfCol = new JTextField();
	private JScrollPane scrlCols = new JScrollPane();
	
	/* Table (and scroll pane) to store random column definitions */
	private SmartTable tblCols;
	private JButton btnDown = new JButton("");
	private JButton btnUp = new JButton("");
	private JButton btnLoad = new JButton("");
	private JButton btnWizard = new JButton("");
	private JButton btnSave = new JButton("");
	private JButton btnDelete = new JButton("");
	
	private JButton btnTestRows = new JButton("Sample rows");
	private JScrollPane scrlTestRows = new JScrollPane();
	private SmartTable tblTestRows = new SmartTable();

	/* Handle to add random blanks values */
	JCheckBox cbxEmptyValues = new JCheckBox();
	JLabel lblpercent = new JLabel("% empty");
	/**
	 * Percentage of blank values, bounded 1 to 99 and starting at 10; its value is copied into
	 * each definition added while the checkbox is ticked.
	 */
	JSlider slidePercent = new JSlider(1,99,10);
	
	/* Buttons to add random columns and generate grid */
	JButton btnAddCol = new JButton();
	JButton btnAddCols = new JButton();
	JLabel lblNbRows = new JLabel("Nb rows");
	/**
	 * Row count for generation; it is made editable, and its text is read with Integer.parseInt,
	 * so a non-integer item makes that call throw NumberFormatException.
	 */
	JComboBox<String> cblRows = new JComboBox<String>();
	JButton btnGenerate = new JButton();
	JButton btnAddToExisting = new JButton();
	JButton btnGenerateFile = new JButton();
	/**
	 * One static generator shared by all instances; preview rows, grid rows and file rows all draw
	 * from it, so consecutive runs give different values.
	 */
	static Random randomGenerator = new Random();
	
	/**
	 * Controller and main window are kept so generated models can be installed as
	 * controller.dataModel and shown in view.tblCsv.
	 */
	EvrevoController controller = null;
	Evrevo view = null;
	/**
	 * Backing model of the definitions table, with four columns: the definition object itself, its
	 * type summary, a blanks label such as "Yes [10%]", and its full details. Column 0 must always
	 * hold a RandomColumnDefinition, because every generator casts it.
	 */
	SmartTableModel modelCols = new SmartTableModel(4);
	SimpleDateFormat standardFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Object constructor
	 * @param owner	Parent window
	 * @param ctrl	Controller
	 * @throws HeadlessException
	 */
	public GenerateRandomDialog(Evrevo owner, EvrevoController ctrl) throws HeadlessException {
		// Passing true makes the dialog modal, so setVisible(true) in this constructor does not
		// return until the dialog is hidden or disposed.
		super(owner, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Generate random grid");
		
		// The references are stored before uiInit, which reads view.tblCsv to decide whether the
		// add-to-grid button is shown.
		controller = ctrl;
		view = owner;

		// Headers for the four model columns; the order must match the Object[4] arrays built by
		// every add, update, load and wizard path.
		modelCols.setHeader(0, "Column");
		modelCols.setHeader(1, "Type");
		modelCols.setHeader(2, "Empty");
		modelCols.setHeader(3, "Details");
		
		/* Initialize dialog */
		try{
			// Layout, packing, restoring the saved position and showing run in order; any
			// exception is printed and swallowed, leaving the dialog possibly partly built.
			uiInit();
			pack();
			// The position key matches the one saved by the generate handlers, so the dialog
			// reopens where it was last used.
			ScreenPos.getPos(this,"csveditrandomgrid");
			setVisible(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Method to initialize graphical components and handlers
	 * @throws Exception
	 */
	private void uiInit() throws Exception{
		getContentPane().setLayout(gridBagLayoutGeneral);
		tabPane.add(pnlInt,"Integer");
		tabPane.add(pnlFloat,"Float");
		tabPane.add(pnlText,"Text");
		tabPane.add(pnlDate,"Date & Time");
		tabPane.add(pnlBoolean,"Boolean");
		tabPane.add(pnlFileRef,"Reference from file");
		pnlInt.setBorder(BorderFactory.createEtchedBorder());
		pnlFloat.setBorder(BorderFactory.createEtchedBorder());
		pnlText.setBorder(BorderFactory.createEtchedBorder());
		pnlDate.setBorder(BorderFactory.createEtchedBorder());
		pnlBoolean.setBorder(BorderFactory.createEtchedBorder());
		pnlFileRef.setBorder(BorderFactory.createEtchedBorder());

		// The six side buttons are icon-only, with border and margin removed so they sit compactly
		// beside the definitions table.
		btnDown.setToolTipText("Move column order");
		btnDown.setBorderPainted(false);
		btnDown.setMargin(new Insets(0,0,0,0));
		btnDown.setText("");
		btnDown.setIcon(ScreenPos.getImageIcon("/images/lgRedTriangle.gif"));
		btnUp.setToolTipText("Move column order");
		btnUp.setBorderPainted(false);
		btnUp.setMargin(new Insets(0,0,0,0));
		btnUp.setText("");
		btnUp.setIcon(ScreenPos.getImageIcon("/images/lgRedTriangleUp.gif"));
		btnSave.setToolTipText("Save definition file");
		btnSave.setBorderPainted(false);
		btnSave.setMargin(new Insets(0,0,0,0));
		btnSave.setText("");
		btnSave.setIcon(ScreenPos.getImageIcon("/images/save.png"));
		btnLoad.setToolTipText("Open definition file");
		btnLoad.setBorderPainted(false);
		btnLoad.setMargin(new Insets(0,0,0,0));
		btnLoad.setText("");
		btnLoad.setIcon(ScreenPos.getImageIcon("/images/open.gif"));
		btnWizard.setToolTipText("Discover profiles to match current grid");
		btnWizard.setBorderPainted(false);
		btnWizard.setMargin(new Insets(0,0,0,0));
		btnWizard.setText("");
		btnWizard.setIcon(ScreenPos.getImageIcon("/images/wizard.png"));
		btnDelete.setToolTipText("Delete row");
		btnDelete.setBorderPainted(false);
		btnDelete.setMargin(new Insets(0,0,0,0));
		btnDelete.setText("");
		btnDelete.setIcon(ScreenPos.getImageIcon("/images/delete.gif"));
		btnTestRows.setIcon(ScreenPos.getImageIcon("/images/zoom.png"));
		
		lblCol.setText("Column label");
		tfCol.setText("Column #1");
		
		// The slider draws no ticks or labels; its value is shown instead in the lblpercent text
		// refreshed by enableButtons.
		slidePercent.setMajorTickSpacing(5);
		slidePercent.setPaintTicks(false);
		slidePercent.setPaintLabels(false);
		cbxEmptyValues.setText("Include some empty values");
		// The controller fills the row-count choices; index 2 is then preselected, which needs at
		// least three entries.
		EvrevoController.getFirstColsOrRows(cblRows);
		cblRows.setSelectedIndex(2);
		cblRows.setEditable(true);
		((JComponent) cblRows.getEditor().getEditorComponent()).setInputVerifier(new IntVerifier());
		
		btnAddCol.setToolTipText("Add column to list");
		btnAddCol.setText("Add column");
		btnAddCol.setIcon(ScreenPos.getImageIcon("/images/add.png"));
		btnAddCols.setText("Add random columns");
		btnAddCols.setMnemonic('A');
		btnAddCols.setIcon(ScreenPos.getImageIcon("/images/wizard.png"));
		btnGenerate.setToolTipText("Generate random grid");
		btnGenerate.setText("Generate - New grid");
		btnGenerate.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
		btnAddToExisting.setToolTipText("Add defined cols to existing grid");
		btnAddToExisting.setText("Generate - Add to current grid");
		/* Hide this button if no grid is present */
		btnAddToExisting.setVisible(view.tblCsv.getRowCount()>0);
		btnAddToExisting.setIcon(ScreenPos.getImageIcon("/images/addtogrid.png"));
		btnGenerateFile.setText("Export direct file...");
		btnGenerateFile.setToolTipText("Generate random data file without in-memory view");
		btnGenerateFile.setIcon(ScreenPos.getImageIcon("/images/save.png"));
		
		// Pressing Enter in the dialog triggers "Generate - New grid".
		getRootPane().setDefaultButton(btnGenerate);
		
		/* First Row with "Column : [TF]" */
		int CTRL_HEIGHT = (int)tfCol.getMinimumSize().getHeight();
		// Fixes the name field at 200 pixels wide while keeping the height it would have had on
		// its own, so the grid-bag layout does not shrink it.
		tfCol.setMinimumSize(new Dimension(200,CTRL_HEIGHT));
		tfCol.setPreferredSize(new Dimension(200,CTRL_HEIGHT));
		
		/* Define table model for the list of columns */
		tblCols = new SmartTable(modelCols);
		tblCols.sizeWidthsToFit();
		// Single selection matters because the update, rename, move and delete handlers all act on
		// getSelectedRow alone.
		tblCols.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Sorting stays off because the row order of this table is the column order of the
		// generated output, and the up/down buttons edit it directly.
		tblCols.setSortable(false);
		tblCols.selectOnlyRow(0);
		tblCols.setOwner(this);
		// A first click loads the clicked definition into the form. A double click opens the
		// rename dialog, then clears the selection and reloads, which puts the form back into add
		// mode with the next default column name.
		tblCols.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount()>=1) selectColDetails();
				if (e.getClickCount()==2) {
					renameColLabel();
					tblCols.selectNone();
					selectColDetails();
				}
			}
		});
		btnTestRows.setVerticalAlignment(SwingConstants.BOTTOM);
		// The preview table starts on the definitions model only until generateTestRows, called
		// just below, swaps in its own preview model; that call needs tblCols to already exist.
		tblTestRows = new SmartTable(modelCols);
		tblTestRows.sizeWidthsToFit();
		tblTestRows.selectOnlyRow(0);
		tblTestRows.setOwner(this);
		generateTestRows();

		scrlCols.getViewport().add(tblCols, null);
		scrlTestRows.getViewport().add(tblTestRows, null);

		getContentPane().add(lblCol,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(tfCol, 
				new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(3, 3, 0, 0), 0, 0));
		
		// The definitions list occupies grid columns 6 to 8 across rows 0 to 6, with the icon
		// buttons stacked in column 9 beside it.
		getContentPane().add(scrlCols, 
				new GridBagConstraints(6, 0, 3, 7, 0.8, 0.8,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnUp, 
				new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.NONE,
						new Insets(3, 3, 0, 0), 0, 0));
		// The tab pane spans six columns and five rows under the name field and takes the smaller
		// share of extra space (0.2 against 0.8 for the list).
		getContentPane().add(tabPane, 
				new GridBagConstraints(0, 1, 6, 5, 0.2, 0.2,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 1, 0), 0, 0));
		getContentPane().add(btnDown, 
				new GridBagConstraints(9, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.NONE,
						new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnLoad, 
				new GridBagConstraints(9, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.NONE,
						new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnSave, 
				new GridBagConstraints(9, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.NONE,
						new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnDelete, 
				new GridBagConstraints(9, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.NONE,
						new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(btnWizard, 
				new GridBagConstraints(9, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.NONE,
						new Insets(3, 3, 0, 0), 0, 0));
		// Glue with vertical weight 1.0 soaks up leftover height below the icon buttons so they
		// stay packed at the top.
		getContentPane().add(Box.createGlue(),
				new GridBagConstraints(9, 6, 1, 1, 0.0, 1.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		getContentPane().add(btnTestRows, 
				new GridBagConstraints(0, 7, 2, 1, 0.1, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(3, 3, 0, 0), 0, 0));
		// The preview table spans nine columns on row 8 and grows with the window.
		getContentPane().add(scrlTestRows, 
				new GridBagConstraints(0, 8, 9, 1, 0.8, 0.8,
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(3, 3, 0, 0), 0, 0));

		getContentPane().add(cbxEmptyValues, 
				new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0,
						GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH,
						new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(lblpercent, 
				new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH,
						new Insets(3, 3, 0, 0), 0, 0));
		getContentPane().add(slidePercent, 
				new GridBagConstraints(3, 9, 4, 1, 0.1, 0.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH,
						new Insets(3, 3, 0, 0), 0, 0));


		// The bottom row holds the add buttons on the left, then the row count, and the three
		// generation targets on the right.
		getContentPane().add(btnAddCol, 
				new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(3, 3, 3, 3), 0, 0));
		getContentPane().add(btnAddCols, 
				new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(3, 3, 3, 3), 0, 0));
		getContentPane().add(lblNbRows, 
				new GridBagConstraints(4, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));
		getContentPane().add(cblRows, 
				new GridBagConstraints(5, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(3, 3, 3, 3), 0, 0));
		getContentPane().add(btnGenerateFile, 
				new GridBagConstraints(6, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(3, 3, 3, 3), 0, 0));
		getContentPane().add(btnAddToExisting, 
				new GridBagConstraints(7, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(3, 3, 3, 3), 0, 0));
		getContentPane().add(btnGenerate, 
				new GridBagConstraints(8, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(3, 3, 3, 3), 0, 0));
		
		// Each adapter is built with this dialog and wired to one control.
		btnAddCol.addActionListener(new
				GenerateRandom_btnAddCol_actionAdapter(this));
		btnAddCols.addActionListener(new
				GenerateRandom_btnAddCols_actionAdapter(this));
		btnGenerate.addActionListener(new
				GenerateRandom_btnGenerate_actionAdapter(this));
		btnAddToExisting.addActionListener(new
				GenerateRandom_btnAddToExisting_actionAdapter(this));
		btnGenerateFile.addActionListener(new
				GenerateRandom_btnGenerateFile_actionAdapter(this));
		// The same adapter class is attached to the checkbox action and to the slider change
		// events, so both react the same way to blank-value settings.
		cbxEmptyValues.addActionListener(new
				GenerateRandom_emptyValues_actionAdapter(this));
		slidePercent.addChangeListener(new
				GenerateRandom_emptyValues_actionAdapter(this));
		
		btnDown.addActionListener(new
				GenerateRandom_btnDown_actionAdapter(this));
		btnUp.addActionListener(new
				GenerateRandom_btnUp_actionAdapter(this));
		btnSave.addActionListener(new
				GenerateRandom_btnSave_actionAdapter(this));
		btnLoad.addActionListener(new
				GenerateRandom_btnLoad_actionAdapter(this));
		btnDelete.addActionListener(new
				GenerateRandom_btnDelete_actionAdapter(this));
		btnWizard.addActionListener(new
				GenerateRandom_btnWizard_actionAdapter(this));

		btnTestRows.addActionListener(new
				GenerateRandom_btnTestRows_actionAdapter(this));

		// Runs once with no row selected, so the form starts in add mode with a fresh default
		// definition in every panel.
		selectColDetails();
		enableButtons();
	}

	
	/**
	 * Method to disable parts of the graphical interface based on context
	 */
	void enableButtons(){
		// The three generation buttons need at least one definition, and the slider and its label
		// are live only while blanks are requested. The label is rebuilt from the slider value,
		// for example "10% empty".
		btnAddCol.setEnabled(!tfCol.getText().isEmpty());
		btnGenerateFile.setEnabled(tblCols.getRowCount()>0);
		btnGenerate.setEnabled(tblCols.getRowCount()>0);
		btnAddToExisting.setEnabled(tblCols.getRowCount()>0);
		lblpercent.setEnabled(cbxEmptyValues.isSelected());
		slidePercent.setEnabled(cbxEmptyValues.isSelected());
		lblpercent.setText(slidePercent.getValue()+"% empty");
	}
	
	
	/**
	 * Handler for 'Add random columns' button.
	 * @param e
	 */
	void btnAddCols_actionAdapter(ActionEvent e) {
		// nextInt(5) returns 0 to 4, so between 5 and 9 definitions are appended. Each is
		// constructed with the next row number; with 3 existing rows the new ones receive 4, 5, 6
		// and so on, because the row count grows inside the loop.
		int nbCols = 5+randomGenerator.nextInt(5);
		for(int i=0;i<nbCols;i++){
			Object[] data = new Object[4];
			RandomColumnDefinition cd = new RandomColumnDefinition(tblCols.getRowCount()+1);
			data[0] = cd;
			data[1] = cd.getInformations();
			data[2] = cd.isAddBlanks()?"Yes ["+cd.getPercentBlanks()+"%]":"";
			data[3] = cd.getFullInfo();
			tblCols.addRow(data);
		}
		// After the batch, the name field is set to the next free number, the preview is rebuilt,
		// and the selection is cleared so the form returns to add mode.
		tblCols.selectOnlyRow(tblCols.getRowCount()-1);
		tblCols.sizeWidthsToFit();
		tfCol.setText("Column #"+(tblCols.getRowCount()+1));
		generateTestRows();
		tblCols.selectNone();
		selectColDetails();
	}

	
	/**
	 * Handler for 'Add column' / 'Update column' button.
	 * @param e
	 */
	void btnAddCol_actionAdapter(ActionEvent e) {
		// If a row is selected this replaces that row; otherwise it appends. An empty name skips
		// the change entirely, but the preview refresh and reset below still run.
		if(!tfCol.getText().isEmpty()){
			Object[] data = new Object[4];
			RandomColumnDefinition cd;
			// The selected tab picks which panel builds the definition: 1 Float, 2 Text, 3 Date &
			// Time, 4 Boolean, 5 Reference, and anything else Integer.
			if(tabPane.getSelectedIndex()==1)
				cd = pnlFloat.updateColDetails();
			else
				if(tabPane.getSelectedIndex()==2)
					cd = pnlText.updateColDetails();
				else
					if(tabPane.getSelectedIndex()==3)
						cd = pnlDate.updateColDetails();
					else
						if(tabPane.getSelectedIndex()==4)
							cd = pnlBoolean.updateColDetails();
						else
							if(tabPane.getSelectedIndex()==5)
								cd = pnlFileRef.updateColDetails();
							else
								cd = pnlInt.updateColDetails();
			// Name and blank settings come from the shared controls rather than the panel, so they
			// apply whatever the tab.
			cd.setColName(tfCol.getText());
			cd.setAddBlanks(cbxEmptyValues.isSelected());
			cd.setPercentBlanks(slidePercent.getValue());
			data[0] = cd;
			data[1] = cd.getInformations();
			data[2] = cbxEmptyValues.isSelected()?"Yes ["+cd.getPercentBlanks()+"%]":"";
			data[3] = cd.getFullInfo();
			// A selected row means update mode, matching the "Update column" label set by
			// selectColDetails.
			if(tblCols.getSelectedRow()>=0){
				tblCols.updateRow(tblCols.getSelectedRow(), data);
			}else{
				tblCols.addRow(data);
			}
			tblCols.selectOnlyRow(tblCols.getRowCount()-1);
			tblCols.sizeWidthsToFit();
		}
		// Ending with no selection returns the form to add mode, with the default name one past
		// the new row count (3 rows gives "Column #4").
		tfCol.setText("Column #"+(tblCols.getRowCount()+1));
		generateTestRows();
		tblCols.selectNone();
		selectColDetails();
	}
	
	
	/**
	 * Method called internally to generate a single random row based on Random Column Definitions.
	 * @param rowNum
	 * @param nbCols
	 * @param nbRows
	 * @param firstNewCol
	 * @param testMode
	 * @return
	 */
	Object[] generateOneRow(int rowNum, int nbCols, int nbRows, int firstNewCol, boolean testMode){
		// The row array has one slot more than the definition columns. Slot 0 holds the row number
		// (rowNum + 1), passed to StringUtilities.lPad with width 7 when there are more than 99999
		// rows and width 5 otherwise, so row 41 of 1000 is padded from "42" to width 5.
		Object[] data = new Object[nbCols+1];
		if(nbRows>99999)
			data[0] = StringUtilities.lPad(""+(rowNum+1),7,"0000000");
		else
			data[0] = StringUtilities.lPad(""+(rowNum+1),5,"00000");
		
		// Only slots from firstNewCol + 1 to nbCols are generated; the slots before them are left
		// for the caller to fill. With nbCols 5 and firstNewCol 3, slots 4 and 5 use definition
		// rows 0 and 1.
		for(int iterCol=1+firstNewCol;iterCol<(nbCols+1);iterCol++){
			RandomColumnDefinition dc=(RandomColumnDefinition)tblCols.getValueAt(iterCol-firstNewCol-1, 0);
			// Each definition receives the row index, the shared generator and the total row
			// count; testMode is true only for the preview.
			data[iterCol] = dc.getRandomValue(rowNum,randomGenerator, nbRows, testMode);
		}
		return data;
	}
	
	
	/**
	 * Method to generate random rows with 'nbAdditionalCols' random columns and existing values for the others.
	 * @param targetModel
	 * @param nbRows
	 * @param nbAdditionalCols
	 * @param existingValues
	 * @return
	 */
	SmartTableModel generateRows(SmartTableModel targetModel,int nbRows, int nbAdditionalCols, SmartTableModel existingValues){
		// Column 0 of the target model is the row-number column, so it is excluded from the count.
		// firstNewCol is how many leading data columns come from existingValues. With a 6-column
		// target and 2 new columns, nbCols is 5, firstNewCol is 3, slots 1 to 3 are copied and
		// slots 4 to 5 are random.
		int nbCols = targetModel.getColumnCount()-1;
		int firstNewCol = nbCols-nbAdditionalCols;
		for(int iterRow=0;iterRow<nbRows;iterRow++){
			Object[] data = generateOneRow(iterRow, nbCols, nbRows, firstNewCol,false);
			targetModel.addRow(data);
			// When firstNewCol is 0 (new-grid path) existingValues is never read, which is why the
			// caller can pass null. Slot 0 is never copied: it is always the freshly generated row
			// number.
			if(firstNewCol>0){
				for(int iterCol=1;iterCol<=firstNewCol;iterCol++){
					data[iterCol]=existingValues.getValueAt(iterRow, iterCol);
				}
			}
		}		
		return targetModel;
	}

	
	/**
	 * Method to generate 30 sample rows of random data for the preview table
	 */
	void generateTestRows(){
		// The preview always has 30 rows and one column per definition, plus the "#" column. With
		// no definitions it shows a two-column placeholder model instead.
		int nbRows = 30;
		int nbCols = tblCols.getRowCount();
		SmartTableModel testRowsModel;
		if(nbCols>0){
			testRowsModel = new SmartTableModel(nbCols+1);
			int firstNewCol = 0;
			for(int iterRow=0;iterRow<nbRows;iterRow++){
				// testMode true is passed so definitions can tell preview generation from real
				// output.
				Object[] data = generateOneRow(iterRow, nbCols, nbRows, firstNewCol,true);
				testRowsModel.addRow(data);
			}
			// Headers follow the definition order, so after a move the preview columns follow the
			// list.
			testRowsModel.setHeader(0, "#");
			for(int iterCol=1;iterCol<=nbCols;iterCol++){
				testRowsModel.setHeader(iterCol,((RandomColumnDefinition)tblCols.getValueAt(iterCol-1, 0)).getColName());
			}
		}else{
			testRowsModel = new SmartTableModel(2);
			testRowsModel.setHeader(0, "#");
			testRowsModel.setHeader(1, "No col. defined");
		}

		// A new model is installed on every call, and the structure-changed event makes the table
		// rebuild its columns before widths are fitted.
		tblTestRows.setModel(testRowsModel);
		testRowsModel.fireTableStructureChanged();
		tblTestRows.sizeWidthsToFit();
	}


	/**
	 * Handler for 'Generate grid' button, when a new grid is expected
	 * @param e
	 */
	void btnGenerate_actionAdapter(ActionEvent e) {
		// The window position and properties are saved first so they persist even though the
		// dialog is disposed at the end.
		long startTime = System.currentTimeMillis();
		/* Save current position window */
		ScreenPos.setPos(this,"csveditrandomgrid");
		PropertiesManager.store();	/* Request immediate save of properties */
		int nbCols = tblCols.getRowCount();
		// The row count is read from the combo box text, which IntVerifier keeps to an integer
		// while focus leaves the editor.
		int nbRows = Integer.parseInt(cblRows.getSelectedItem().toString());
		SmartTableModel targetModel = new SmartTableModel(nbCols+1);
		targetModel.setHeader(0, "#");
		for(int iterCol=0;iterCol<nbCols;iterCol++){
			RandomColumnDefinition dc=(RandomColumnDefinition)tblCols.getValueAt(iterCol, 0);
			targetModel.setHeader(iterCol+1, dc.getColName());
		}
		// All columns are new (nbAdditionalCols equals the definition count), so firstNewCol is 0
		// and the null existingValues is never read.
		controller.dataModel = generateRows(targetModel, nbRows,nbCols,null);

		/* Apply new table and display */
		view.tblCsv.setModel(controller.dataModel);
		// The new model replaces both the controller's model and the main table's model, then
		// headers, widths and editability are reapplied to match it.
		controller.dataModel.fireTableStructureChanged();
		controller.setColHeaders(controller.dataModel.getHeaders());
		view.tblCsv.sizeWidthsToFit();
		controller.setGridEditable(view.tblCsv);		
		
		/* Logs */
		LogManager.logInfo("Random grid has been generated ("+StringUtilities.plural(targetModel.getColumnCount()-1, "column, ", "columns, ")+StringUtilities.plural(targetModel.getRowCount(), "row)", "rows)"));
		// Logged counts exclude the "#" column; elapsed time spans from the click to installation
		// of the grid.
		LogManager.logInfo("Random values generation processing time : "+StringUtilities.getTime(System.currentTimeMillis()-startTime));
		/* Update title bar */
		view.setTitle("Evrevo - Randomely generated");
		// The main window is marked as changed and re-enabled, and only then is this dialog
		// closed.
		view.setSourceLabel("Randomely generated");
		view.enableControls();
		view.setGridChanged(true);

		setVisible(false);
		dispose();
	}


	/**
	 * Handler for 'Generate - Add to grid' button, when additional columns are to be added to the existing grid
	 * @param e
	 */
	void btnAddToExisting_actionAdapter(ActionEvent e) {
		long startTime = System.currentTimeMillis();
		/* Save current position window */
		ScreenPos.setPos(this,"csveditrandomgrid");
		PropertiesManager.store();	/* Request immediate save of properties */
		// The existing model's full column count, including its first column, is kept; the new
		// definition columns go after it.
		int existingNbCols = controller.dataModel.getColumnCount();
		int nbCols = tblCols.getRowCount();
		// The row count comes from the current grid, not the combo box, so every existing row gets
		// exactly one row of new values.
		int nbRows = controller.dataModel.getRowCount();
		
		// Existing headers are copied in place and definition names are appended. For example, 4
		// existing columns plus 2 definitions give a 6-column target whose headers at 4 and 5 are
		// the new names.
		SmartTableModel targetModel = new SmartTableModel(existingNbCols+nbCols);
		for(int iterCol=0;iterCol<existingNbCols;iterCol++){
			targetModel.setHeader(iterCol, controller.dataModel.getColumnName(iterCol));
		}
		for(int iterCol=0;iterCol<nbCols;iterCol++){
			RandomColumnDefinition dc=(RandomColumnDefinition)tblCols.getValueAt(iterCol, 0);
			targetModel.setHeader(existingNbCols+iterCol, dc.getColName());
		}
		// The old model is passed as existingValues and its columns 1 onward are copied into each
		// new row. Column 0 is regenerated as the row number.
		controller.dataModel = generateRows(targetModel, nbRows, nbCols, controller.dataModel);
		
		/* Apply new table and display */
		view.tblCsv.setModel(controller.dataModel);
		controller.dataModel.fireTableStructureChanged();
		controller.setColHeaders(controller.dataModel.getHeaders());
		view.tblCsv.sizeWidthsToFit();
		controller.setGridEditable(view.tblCsv);
		
		/* Logs */
		LogManager.logInfo("Random grid has been generated ("+StringUtilities.plural(targetModel.getColumnCount()-1, "column, ", "columns, ")+StringUtilities.plural(targetModel.getRowCount(), "row)", "rows)"));
		LogManager.logInfo("Random values generation processing time : "+StringUtilities.getTime(System.currentTimeMillis()-startTime));
		
		// Unlike the new-grid path, the window title and source label are left as they were.
		view.enableControls();
		view.setGridChanged(true);

		setVisible(false);
		dispose();
	}

	
	/**
	 * Method to generate a external grid file, which will not be loaded in memory.
	 */
	void generateFile(File exportFile, String separator, boolean addHeaders, String encoding){
		// The row count is read from the combo box at call time. A null encoding falls back to
		// UTF-8.
		int nbRows = Integer.parseInt(cblRows.getSelectedItem().toString());
		if(encoding==null) encoding = "UTF-8";

		StringBuilder row = new StringBuilder("");
		int nbCols = tblCols.getRowCount();

		// A null file does nothing and leaves the dialog open.
		if(exportFile!=null){
			// Only the FileOutputStream is managed by try-with-resources, so the writers are
			// closed explicitly below to push the buffered text out.
			try(FileOutputStream fos = new FileOutputStream(exportFile)){
				OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
				BufferedWriter bw = new BufferedWriter(osw);
				// The header line joins the definition names with the separator, with no separator
				// after the last one.
				if(addHeaders){
					for(int iterCol=0;iterCol<nbCols;iterCol++){
						RandomColumnDefinition dc=(RandomColumnDefinition)tblCols.getValueAt(iterCol, 0);
						row.append(dc.getColName());
						// Every line ends with "\n" regardless of platform.
						if(iterCol<(nbCols-1)) row.append(separator);
					}
					bw.write(row.toString());
					bw.write("\n");
				}
				for(int rowNum=0;rowNum<nbRows;rowNum++){
					// Slot 0, the row number, is generated but not written: the loop below starts
					// at slot 1.
					Object[] data = generateOneRow(rowNum, nbCols, nbRows, 0,false);
					row = new StringBuilder("");
					for(int iterCol=1;iterCol<=nbCols;iterCol++){
						row.append(data[iterCol]);
						if(iterCol<nbCols) row.append(separator);
					}
					bw.write(row.toString());
					bw.write("\n");
				}
				// Closing the BufferedWriter flushes its buffer through the OutputStreamWriter to
				// the file. Without this, buffered rows would be lost when only the stream is
				// closed.
				bw.close();
				osw.close();
				fos.close();


				/* Logs */
				LogManager.logInfo("Random file has been generated ("+StringUtilities.plural(nbCols, "column, ", "columns, ")+StringUtilities.plural(nbRows, "row)", "rows)"));
				// The dialog closes only after a successful write. On an IOException the error is
				// shown and the dialog stays open.
				setVisible(false);
				dispose();
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(this,"Failed to generate file.\n"+ioe.getMessage(),"Export to file error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	
	/**
	 * Method to generate a external generic JSON file, which will not be loaded in memory.
	 */
	void generateJsonFile(File exportFile){
		// The output is one object with a "rows" array holding one object per row, keyed by column
		// name. The row-number column is never written.
		int nbRows = Integer.parseInt(cblRows.getSelectedItem().toString());
		String encoding = "Unicode";

		StringBuilder row = new StringBuilder("");
		int nbCols = tblCols.getRowCount();

		if(exportFile!=null){
			try(FileOutputStream fos = new FileOutputStream(exportFile)){
				OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
				BufferedWriter bw = new BufferedWriter(osw);
				
				// The opening text is written before any row, so the closing brackets depend on
				// the last-row branch below.
				bw.write("{\n \"rows\":[\n");
				for(int rowNum=0;rowNum<nbRows;rowNum++){
					// Each row object is built in memory, then written; commas go between fields
					// and between row objects, never after the last one.
					row = new StringBuilder("\t{\n");
					for(int iterCol=0;iterCol<nbCols;iterCol++){
						RandomColumnDefinition dc=(RandomColumnDefinition)tblCols.getValueAt(iterCol, 0);
						row.append("\t\t\""); 
						// Column names pass through JSONValue.escape so quotes, backslashes and
						// control characters do not break the key string.
						row.append(JSONValue.escape(dc.getColName()));
						row.append("\":");
						// The value text from getJsonRandomValue is appended as is, with no
						// quoting here, so it has to be valid JSON text already. testMode is not
						// used on this path.
						row.append(dc.getJsonRandomValue(rowNum, randomGenerator, nbRows));
						if(iterCol<(nbCols-1)){ 
							row.append(",");
							row.append("\n");
						}else{
							row.append("\n");
						}
					}
					bw.write(row.toString());
					// All rows except the last end with "},"; the last one also closes the array
					// and the outer object. With 2 rows, row 0 ends "}," and row 1 ends "} ] }".
					if(rowNum<(nbRows-1)){ 
						bw.write("\t},\n");
					}else{
						bw.write("\t}\n ]\n}\n");
					}
				}
				// As in generateFile, the writer is closed explicitly so its buffer reaches the
				// file before the stream is released.
				bw.close();
				osw.close();
				fos.close();

				/* Logs */
				LogManager.logInfo("Random file has been generated ("+StringUtilities.plural(nbCols, "column, ", "columns, ")+StringUtilities.plural(nbRows, "row)", "rows)"));
				// Success closes this dialog; a failure reports the IOException message and keeps
				// it open.
				setVisible(false);
				dispose();
			} catch (IOException ioe) {
				JOptionPane.showMessageDialog(this,"Failed to generate file.\n"+ioe.getMessage(),"Export to file error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	
	/**
	 * Handler for 'Generate random file' button.
	 * @param e
	 */
	void btnGenerateFile_actionAdapter(ActionEvent e) {
		/* Save current position window */
		ScreenPos.setPos(this,"csveditrandomgrid");
		// Properties are stored before the export dialog is opened with a reference to this
		// dialog.
		PropertiesManager.store();	/* Request immediate save of properties */
		RandomExport exportDialog = new RandomExport(this);
		exportDialog.setVisible(true);
	}


	/**
	 * Method called on double click in the column definitions table to rename the selected column.
	 */
	void renameColLabel(){
		int rowToChange = tblCols.getSelectedRow();
		// The selected row's definition object is passed to the rename dialog, and all four cells
		// are then rewritten from that same object, so any change the dialog made to it shows up
		// in the table and preview.
		RandomColumnDefinition cd = (RandomColumnDefinition)tblCols.getValueAt(rowToChange, 0);
		new RandomColumnRenameDialog(this, cd); 
		tblCols.setValueAt(cd, rowToChange, 0);
		tblCols.setValueAt(cd.getInformations(), rowToChange, 1);
		tblCols.setValueAt(cd.isAddBlanks()?"Yes ["+cd.getPercentBlanks()+"%]":"", rowToChange, 2);
		tblCols.setValueAt(cd.getFullInfo(), rowToChange, 3);
		tblCols.sizeWidthsToFit();
		generateTestRows();
	}

	
	/**
	 * Method to display the details of the selected column definition.
	 */
	void selectColDetails(){
		int rowSelected = tblCols.getSelectedRow();
		// With a row selected the form mirrors that definition; without one it resets to a blank
		// default definition and add mode.
		if(rowSelected>=0){
			RandomColumnDefinition cd = (RandomColumnDefinition)tblCols.getValueAt(rowSelected, 0);
			tfCol.setText(cd.getColName());
			// Every panel receives the same definition, not just the one for its type, so
			// switching tabs before updating starts from its current values.
			pnlInt.setCol(cd);
			pnlFloat.setCol(cd);
			pnlText.setCol(cd);
			pnlDate.setCol(cd);
			pnlBoolean.setCol(cd);
			pnlFileRef.setCol(cd);

			pnlInt.enableControls();
			pnlFloat.enableControls();
			pnlText.enableControls();
			pnlDate.enableControls();
			pnlBoolean.enableControls();
			pnlFileRef.enableControls();
			
			// The tab shown follows the definition's type; UUID, phone, money, address and IP all
			// share the Text tab with plain text. Unknown types leave the current tab unchanged.
			switch(cd.colType){
			case RandomColumnDefinition.TYPE_INT:
				tabPane.setSelectedComponent(pnlInt);
				break;
			case RandomColumnDefinition.TYPE_FLOAT:
				tabPane.setSelectedComponent(pnlFloat);
				break;
			case RandomColumnDefinition.TYPE_TEXT:
			case RandomColumnDefinition.TYPE_UUID:
			case RandomColumnDefinition.TYPE_PHONE:
			case RandomColumnDefinition.TYPE_MONEY:
			case RandomColumnDefinition.TYPE_ADDRESS:
			case RandomColumnDefinition.TYPE_IP:
				tabPane.setSelectedComponent(pnlText);
				break;
			case RandomColumnDefinition.TYPE_DATE:
				tabPane.setSelectedComponent(pnlDate);
				break;
			case RandomColumnDefinition.TYPE_BOOLEAN:
				tabPane.setSelectedComponent(pnlBoolean);
				break;
			case RandomColumnDefinition.TYPE_REF:
				tabPane.setSelectedComponent(pnlFileRef);
				break;
			default:
				break;
			}
			// Blank settings are loaded back into the shared checkbox and slider, which
			// btnAddCol_actionAdapter copies into the definition on update.
			cbxEmptyValues.setSelected(cd.addBlanks);
			slidePercent.setValue(cd.percentBlanks);
			// The button label becomes "Update column", with a tooltip naming the 1-based row
			// number.
			btnAddCol.setToolTipText("Update column #"+(rowSelected+1));
			btnAddCol.setText("Update column");
			btnAddCol.setIcon(ScreenPos.getImageIcon("/images/rightarrow.png"));
		}else{
			tfCol.setText("Column #"+(tblCols.getRowCount()+1));
			btnAddCol.setToolTipText("Add column to list");
			btnAddCol.setText("Add column");
			btnAddCol.setIcon(ScreenPos.getImageIcon("/images/add.png"));
			// A fresh default definition clears every panel so values from the last selected
			// column do not carry over into a new one.
			RandomColumnDefinition cd = new RandomColumnDefinition();
			pnlInt.setCol(cd);
			pnlFloat.setCol(cd);
			pnlText.setCol(cd);
			pnlDate.setCol(cd);
			pnlBoolean.setCol(cd);
			pnlFileRef.setCol(cd);
		}
		enableButtons();
	}


	/**
	 * Handler for btnDown button for column order in the list of Evrevo columns.
	 * @param e
	 */
	void btnDown_actionPerformed(ActionEvent e) {
		int pos = tblCols.getSelectedRow();
		Object [] rowAfter = null;
		int tblTargetCount = tblCols.getRowCount();
		// This needs a selection that is not the last row. The following row is removed and
		// reinserted at the selected position, pushing the selected row down one. For example,
		// with 4 rows and row 1 selected, row 2 moves to 1 and the selection follows to 2.
		if(pos>=0 && pos<(tblTargetCount-1)) {
			rowAfter = new Object[4];
			rowAfter[0]=tblCols.getValueAt(pos+1, 0);
			rowAfter[1]=tblCols.getValueAt(pos+1, 1);
			rowAfter[2]=tblCols.getValueAt(pos+1, 2);
			rowAfter[3]=tblCols.getValueAt(pos+1, 3);
			// All four cells were copied before deleting, because the row data is gone after
			// delRow.
			tblCols.delRow(pos+1);
			tblCols.insertRow(pos, rowAfter);
			tblCols.selectOnlyRow(pos+1);
			generateTestRows();
		}
	}


	/**
	 * Handler for btnUp button for column order in the list of Evrevo columns
	 * @param e
	 */
	void btnUp_actionPerformed(ActionEvent e) {
		int pos = tblCols.getSelectedRow();
		Object [] rowBefore = null;
		int tblTargetCount = tblCols.getRowCount();
		// This needs a selection that is not the first row. Removing the row above shifts the
		// selected row to pos - 1, and the removed row is reinserted at pos. For example, with row
		// 2 selected, old row 1 ends at 2 and the selection moves to 1.
		if(pos>0 && pos<tblTargetCount) {
			rowBefore = new Object[4];
			rowBefore[0]=tblCols.getValueAt(pos-1, 0);
			rowBefore[1]=tblCols.getValueAt(pos-1, 1);
			rowBefore[2]=tblCols.getValueAt(pos-1, 2);
			rowBefore[3]=tblCols.getValueAt(pos-1, 3);
			tblCols.delRow(pos-1);
			tblCols.insertRow(pos, rowBefore);
			tblCols.selectOnlyRow(pos-1);
			generateTestRows();
		}
	}
	

	/**
	 * Handler for btnDelete button to delete current column definition in the list of Evrevo columns
	 * @param e
	 */
	void btnDelete_actionPerformed(ActionEvent e) {
		int pos = tblCols.getSelectedRow();
		// After deleting, the same index is reselected so the next row takes focus. If the deleted
		// row was last, the index steps back: 3 rows with index 2 deleted leaves 2 rows, so index
		// 1.
		if(pos>-1){
			tblCols.delRow(pos);
			if(tblCols.getRowCount()<=pos) pos--;
			generateTestRows();
			// selectOnlyRow runs before selectColDetails so the form shows the newly selected
			// definition.
			tblCols.selectOnlyRow(pos);
			selectColDetails();
		}
	}

	
	/**
	 * Handler for btnSave button to store random columns definitions to a file.
	 * @param e
	 */
	void btnSave_actionPerformed(ActionEvent e) {
		int nbCols = tblCols.getRowCount();
		StringBuilder strc=new StringBuilder();
		for(int iterCol=0;iterCol<nbCols;iterCol++){
			// The definition file has one line per definition in table order, each produced by
			// getAllValues, matching what setAllValues parses on load.
			strc.append(((RandomColumnDefinition)tblCols.getValueAt(iterCol, 0)).getAllValues()+"\n");
		}
		// The user directory is switched to the last saved path for this dialog only, then
		// restored so other file dialogs keep their own folder.
		File memFile = TextFile.getCurrentUserDir();
		TextFile.setCurrentUserDir(PropertiesManager.getString("lastSavedRandom", "")); /* Load last save file to change directory without alerts */
		File file = TextFile.save("Store random file as...", STR_FILE_FILTER, strc.toString(), "UTF-8",
			"Failed to save random file");
		// The key is updated only when a file was actually written; a cancel leaves the previous
		// path.
		if(file!=null) PropertiesManager.setString("lastSavedRandom", file.getPath());
		TextFile.setCurrentUserDir(memFile); /* Reset original dir */
	}

	
	/**
	 * Handler for btnLoad button to open random columns definitions from a file.
	 * @param e
	 */
	void btnLoad_actionPerformed(ActionEvent e) {
		File memFile = TextFile.getCurrentUserDir();
		TextFile.setCurrentUserDir(PropertiesManager.getString("lastSavedRandom", "")); /* Load last save file to change directory without alerts */
		String strc = TextFile.load("Load random file", STR_FILE_FILTER,"UTF-8",
				"Failed to open random file");
		// The directory is remembered even when loading is cancelled, as long as TextFile reports
		// a current directory.
		if(TextFile.getCurrentUserDir()!=null) PropertiesManager.setString("lastSavedRandom", TextFile.getCurrentUserDir().getPath());	/* Save new directory for later save/load operations */
		TextFile.setCurrentUserDir(memFile); /* Reset original dir */
		// A null result means the load was cancelled or failed; the table is not touched in that
		// case.
		if(strc==null) return;	/* Cancelled or Failed : leave */

		// The extension of the file just loaded chooses the parser: "ccn" lines are control-check
		// definitions converted into random definitions, and anything else is read as saved random
		// definitions.
		boolean isControlFile = "ccn".equals(TextFile.getCurrentExtension());
		LogManager.logDebug("Loaded file extension : "+TextFile.getCurrentExtension());
		if(isControlFile){
			LogManager.logInfo("Loading definition from a Evrevo Control file..");
		}else{
			LogManager.logInfo("Loading definition from a Evrevo Random Definition file..");
		}

		/* Parse resulting string to get all columns */
		tblCols.delAllRows();
		// The table is emptied first, so a load replaces the whole list rather than merging with
		// it.
		String[] allRows=StringUtilities.parseString(strc, "\n");
		for(int i = 0; i < allRows.length; i++){
			RandomColumnDefinition cd = new RandomColumnDefinition();
			// Each control line is parsed into a ColumnCheckDefinition, and its check type is
			// mapped to the closest random column type, keeping the line position as the column
			// number.
			if(isControlFile){
				ColumnCheckDefinition ccd = new ColumnCheckDefinition("");
				ccd.setAllValues(allRows[i]);
				cd.setColNum(i);
				cd.setColName(ccd.getColName());
				// Columns required to be non-empty get no blanks; all others get blanks at a fixed
				// 20%.
				if(ccd.getNotEmpty()){
					cd.addBlanks = false;
					cd.percentBlanks = 0;
				}else{
					cd.addBlanks = true;
					cd.percentBlanks = 20;
				}
				// A zero minimum or maximum length is replaced by 6 to 8 before the type mapping
				// uses them.
				if(ccd.getMin()==0 || ccd.getMax()==0) ccd.setMinMax(6, 8);
				switch(ccd.getIntCheckType()){
				case ColumnCheckDefinition.CHECKTYPE_ALPHA: 
					cd.colType=RandomColumnDefinition.TYPE_TEXT;
					cd.addSpaces = false;
					cd.textCase = RandomColumnDefinition.CASE_PRETTYPRINT;
					cd.typeDetails = "Random"+ccd.getMin()+","+ccd.getMax();
					break;
				case ColumnCheckDefinition.CHECKTYPE_ALPHAUP: 
					cd.colType=RandomColumnDefinition.TYPE_TEXT;
					cd.addSpaces = false;
					cd.textCase = RandomColumnDefinition.CASE_UPPERCASE;
					cd.typeDetails = "Random"+ccd.getMin()+","+ccd.getMax();
					break;
				case ColumnCheckDefinition.CHECKTYPE_ALPHALOW: 
					cd.colType=RandomColumnDefinition.TYPE_TEXT;
					cd.addSpaces = false;
					cd.textCase = RandomColumnDefinition.CASE_LOWERCASE;
					cd.typeDetails = "Random"+ccd.getMin()+","+ccd.getMax();
					break;
				case ColumnCheckDefinition.CHECKTYPE_ALPHANUM: 
					cd.colType=RandomColumnDefinition.TYPE_TEXT;
					cd.addSpaces = false;
					cd.textCase = RandomColumnDefinition.CASE_PRETTYPRINT;
					cd.typeDetails = "Random"+ccd.getMin()+","+ccd.getMax();
					break;
				case ColumnCheckDefinition.CHECKTYPE_DIGIT:
					cd.colType=RandomColumnDefinition.TYPE_INT;
					cd.typeDetails = "";
					// Digit lengths become an integer range from 10^(min-1) to 10^max - 1, so
					// lengths 3 to 5 give 100 to 99999. A bound that would not fit in an int
					// switches the column to a text mask of 'i' repeated that many times; a
					// maximum of 10 gives ten characters.
					if((Math.pow(10,ccd.getMin()-1))<Integer.MAX_VALUE)
						cd.fromInt = (int)(Math.pow(10,ccd.getMin()-1));
					else{
						cd.colType=RandomColumnDefinition.TYPE_TEXT;
						cd.typeDetails = "Mask";
						cd.setMask(StringUtilities.getString('i', ccd.getMin()));
					}
					if((Math.pow(10,ccd.getMax())-1)<Integer.MAX_VALUE)
						cd.toInt = (int)Math.pow(10,ccd.getMax())-1;
					else{
						cd.colType=RandomColumnDefinition.TYPE_TEXT;
						cd.typeDetails = "Mask";
						cd.setMask(StringUtilities.getString('i', ccd.getMax()));
					}
					// An inverted range is replaced by 0 to 99999.
					if(cd.toInt<cd.fromInt){
						cd.fromInt=0;
						cd.toInt=99999;
					}
					cd.addSpaces = false;
					break;
				// Numeric checks use the same length-to-range rule as digits but produce floats
				// with scale 2.
				case ColumnCheckDefinition.CHECKTYPE_NUM:
					cd.colType=RandomColumnDefinition.TYPE_FLOAT;
					cd.typeDetails = "";
					if((Math.pow(10,ccd.getMin()-1))<Integer.MAX_VALUE)
						cd.fromInt = (int)(Math.pow(10,ccd.getMin()-1));
					else{
						cd.colType=RandomColumnDefinition.TYPE_TEXT;
						cd.typeDetails = "Mask";
						cd.setMask(StringUtilities.getString('i', ccd.getMin()));
					}
					if((Math.pow(10,ccd.getMax())-1)<Integer.MAX_VALUE)
						cd.toInt = (int)Math.pow(10,ccd.getMax())-1;
					else{
						cd.colType=RandomColumnDefinition.TYPE_TEXT;
						cd.typeDetails = "Mask";
						cd.setMask(StringUtilities.getString('i', ccd.getMax()));
					}
					if(cd.toInt<cd.fromInt){
						cd.fromInt=0;
						cd.toInt=99999;
					}
					cd.scale = 2;
					cd.addSpaces = false;
					break;
				// Dates keep the control file's mask and are drawn from two years before today up
				// to yesterday.
				case ColumnCheckDefinition.CHECKTYPE_DATE:
					cd.colType=RandomColumnDefinition.TYPE_DATE;
					cd.setTypeDetails(ccd.getMask());
					cd.fromDate=DateUtilities.addYear(new Date(), -2);
					cd.toDate=DateUtilities.addDay(new Date(), -1);
					break;
				case ColumnCheckDefinition.CHECKTYPE_EMAIL:
					cd.colType=RandomColumnDefinition.TYPE_TEXT;
					cd.typeDetails = "eMail";
					break;
				case ColumnCheckDefinition.CHECKTYPE_UUID:
					cd.colType=RandomColumnDefinition.TYPE_UUID;
					cd.addSpaces = false;
					cd.textCase = RandomColumnDefinition.CASE_UPPERCASE;
					break;
				case ColumnCheckDefinition.CHECKTYPE_UUIDDASHED:
					cd.colType=RandomColumnDefinition.TYPE_UUID;
					cd.addSpaces = true;
					cd.textCase = RandomColumnDefinition.CASE_UPPERCASE;
					break;
				// Mask and value-set checks carry over the mask or the constant list unchanged, as
				// text columns.
				case ColumnCheckDefinition.CHECKTYPE_MASK:
					cd.colType=RandomColumnDefinition.TYPE_TEXT;
					cd.typeDetails = "Mask";
					cd.setMask(ccd.getMask());
					break;
				case ColumnCheckDefinition.CHECKTYPE_VALUES:
					cd.colType=RandomColumnDefinition.TYPE_TEXT;
					cd.typeDetails = "Set of Constants";
					cd.setConstants(ccd.getValues());
					break;
				// Any other check type becomes spaced pretty-print text whose length bounds are
				// the min and max lengths.
				default: 
					cd.colType=RandomColumnDefinition.TYPE_TEXT;
					cd.addSpaces = true;
					cd.textCase = RandomColumnDefinition.CASE_PRETTYPRINT;
					cd.typeDetails = "Random"+ccd.getMin()+","+ccd.getMax();
					cd.setFromInt(ccd.getMin());
					cd.setToInt(ccd.getMax());
				break;
				}
				// Lines whose parsed column name is empty add no row.
				if(!"".equals(cd.getColName())) {
					Object[] data = new Object[4];
					data[0] = cd;
					data[1] = cd.getInformations();
					data[2] = cd.isAddBlanks()?"Yes ["+cd.getPercentBlanks()+"%]":"";
					data[3] = cd.getFullInfo();
					tblCols.addRow(data);
				}
			}else{
				// For definition files, only lines that setAllValues accepts (returns true for)
				// become rows.
				if(cd.setAllValues(allRows[i])) {
					Object[] data = new Object[4];
					data[0] = cd;
					data[1] = cd.getInformations();
					data[2] = cd.isAddBlanks()?"Yes ["+cd.getPercentBlanks()+"%]":"";
					data[3] = cd.getFullInfo();
					tblCols.addRow(data);
				}
			}
		}

		// Loading ends like the add handlers: next default name, fresh preview, no selection, add
		// mode.
		tblCols.sizeWidthsToFit();
		tfCol.setText("Column #"+(tblCols.getRowCount()+1));
		generateTestRows();
		tblCols.selectNone();
		selectColDetails();
	}

	
	/**
	 * Handler for 'Grid Wizard' button, to discover columns definition based on existing grid
	 * @param e
	 */
	void btnWizard_actionPerformed(ActionEvent e) {
		LogManager.logInfo("Discover definitions from current matrix..");
		long startTime = System.currentTimeMillis();
		tblCols.delAllRows();
		// Every grid column after column 0 is profiled, using 1-based column indexes into
		// view.tblCsv with the VARCHAR type and a 0.99 argument, and one definition is built per
		// column.
		for(int i=0;i<(view.tblCsv.getColumnCount()-1);i++){
			RandomColumnDefinition cd = new RandomColumnDefinition();
			cd.profileCol((i+1),view.tblCsv.getColumnName(i+1),view.tblCsv,Types.VARCHAR, 0.99);
			LogManager.logDebug("Analyzing column #"+(i+1)+" "+view.tblCsv.getColumnName(i+1));
			// Columns whose profiled definition has an empty name are not added to the list.
			if(!"".equals(cd.getColName())) {
				Object[] data = new Object[4];
				data[0] = cd;
				data[1] = cd.getInformations();
				data[2] = cd.isAddBlanks()?"Yes ["+cd.getPercentBlanks()+"%]":"";
				data[3] = cd.getFullInfo();
				tblCols.addRow(data);
			}
		}
		LogManager.logInfo("Column profile discovery processing time : "+StringUtilities.getTime(System.currentTimeMillis()-startTime));
		tblCols.sizeWidthsToFit();
		generateTestRows();
		tblCols.selectNone();
		selectColDetails();
	}
	
	
	/**
	 * Embedded class to verify that the field is always an integer
	 */
	public static class IntVerifier extends InputVerifier{
		/**
		 * Method to verify if current input is a valid integer
		 * @param input a JComponent
		 * @return	A boolean - true if integer value, false otherwise
		 */
		public boolean verify(JComponent input) {
			// The component is cast to JTextField, matching the combo box editor component it is
			// installed on. The input is valid only if Integer.parseInt accepts the whole text, so
			// "1000" passes while "", "1e3" and values beyond the int range fail.
			JTextField tf = (JTextField)input;
			try{
				Integer.parseInt(tf.getText());
				return true;
			}catch(NumberFormatException nfe){
				return false;
			}
		}
	}
}
