/*
 * Modal dialog that configures and runs an export of a linked SmartTable's rows. The rows can go
 * as delimited text to the clipboard or a file, as an HTML/XLS file, or through user-editable XML
 * or JSON templates. On the first tab, the chosen options and selected columns are passed to the
 * table's controller, and the options are stored in preferences at each export. The second tab
 * edits a tree of report sections, each holding prefix, detail and suffix text and an optional
 * grouping column; the text areas and the column combo write straight into the selected section.
 * On export the tree is walked once per table row, placeholders are filled by processBodyRow, and
 * the result is written to a file in the chosen encoding. Section trees can be saved and reloaded
 * with Java serialization, with a class filter applied on load.
 */
package com.valvolia.util.smarttable;

import com.valvolia.util.basics.ExtensionFileFilter;
import com.valvolia.util.basics.PropertiesManager;
import com.valvolia.util.basics.StringUtilities;
import com.valvolia.util.basics.TextFile;
import com.valvolia.util.exceptions.LogManager;
import com.valvolia.util.widgets.IconNode;
import com.valvolia.util.widgets.ScreenPos;
import com.valvolia.util.widgets.SeparatorsCombo;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.text.StringEscapeUtils;
import org.json.simple.JSONValue;

/**
 * A dialog to configure SmartTable export to clipboard, html,xls,csv,xml,JSon
 */
public class SmartTableExportDialog extends JDialog  implements TreeSelectionListener{

	private GridBagLayout gridBagLayoutGeneral = new GridBagLayout();
	/**
	 * Tab 0 holds the CSV/clipboard/HTML options and tab 1 the XML/JSON template editor;
	 * checkSeparators and the export handler compare getSelectedIndex against these two values, so
	 * the order the tabs are added in matters.
	 */
	private JTabbedPane tabPane = new JTabbedPane();
	
	private JPanel pnlCsv = new JPanel();
	
	private JPanel pnlXmlAll = new JPanel();
	private JScrollPane pnlXmlPrefix = new JScrollPane();
	private JScrollPane pnlXml = new JScrollPane();
	private JScrollPane pnlXmlSuffix = new JScrollPane();
 
	/**
	 * Every node's user object is a ReportSection, and the listeners and export code cast to it
	 * directly.
	 */
	private JTree treeReport = new JTree();
	/**
	 * Replaced by setTemplate and by a template load; exportToXml and the section buttons read
	 * this field, so it must stay the model that treeReport shows.
	 */
	private DefaultTreeModel treeModel;
	
	private JScrollPane jScrollPaneTree = new JScrollPane();
	private JButton jButtonAddSection = new JButton("+");
	private JButton jButtonRemoveSection = new JButton("-");
	
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayoutXml = new GridBagLayout();
	
	private JRadioButton jRadioButtonClipboard = new JRadioButton();
	private JRadioButton jRadioButtonFile = new JRadioButton();
	private JRadioButton jRadioButtonHtml = new JRadioButton();
	private JButton btnLoadTemplate = new JButton("");
	private JButton btnSaveTemplate = new JButton("");
	
	private JRadioButton jRadioButtonXml = new JRadioButton("Xml");
	private JRadioButton jRadioButtonJson = new JRadioButton("JSon");
	private JPanel pnlSelection = new JPanel();
	private JCheckBox jCheckBoxSelection = new JCheckBox();
	private JCheckBox jCheckBoxHeaders = new JCheckBox();
	/**
	 * Filled with charset names by TextFile; the selected name is used for every file export, and
	 * exportToXml falls back to its own choice when it is null.
	 */
	private JComboBox<String> jCbEncoding = new JComboBox<String>();
	private JButton jButtonExport = new JButton();
	private JButton jButtonCancel = new JButton();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * Supplies column names, cell values and the controller that does the delimited and HTML
	 * exports; uiInit dereferences it, so it must be non-null by then.
	 */
	private SmartTable linkedTable;
	/**
	 * Its value is passed as the delimiter to the clipboard, CSV and HTML exports, and its index
	 * is saved in preferences.
	 */
	private SeparatorsCombo separators = new SeparatorsCombo();
	JScrollPane scrlPane = new JScrollPane();
	/**
	 * One row per linked column, holding its index and name; the rows selected here are passed to
	 * the controller as the columns to export.
	 */
	private SmartTable colsTable;
	
	/**
	 * Used as the root prefix of a fresh XML template and as the starting text of the prefix area.
	 */
	private static String XML_PREFIX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Rows>\n<!-- use tokens with ##Pos## to substitute columns values, ##N## to substitute row number-->\n"; 
	private static String XML_SUFFIX = "</Rows>";
	/**
	 * Index 0 is "All rows" and index k names column k-1, so a section stores the selected index
	 * unchanged as its break column and processXmlRow subtracts one.
	 */
	private JComboBox<String> jCbCols = new JComboBox<String>();
	private JLabel lblXmlPrefix = new JLabel("Section header");
	private JLabel lblXmlBody = new JLabel("Section body");
	private JLabel lblXmlSuffix = new JLabel("Section last row and suffix");
	private JTextArea taXmlPrefix = new JTextArea(XML_PREFIX);
	private JTextArea taXmlSuffix = new JTextArea(XML_SUFFIX);
	private JTextArea taXml = new JTextArea();
	JPanel pnlExport = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
 	
	/**
	 * constructor
	 */
	public SmartTableExportDialog(){
		this(null);
	}
	
	/**
	 * constructor
	 * @param ownerFrame frame owner of the dialog
	 * @param linkedTable the linked SmartTable
	 */
	public SmartTableExportDialog(Frame ownerFrame, SmartTable linkedTable){
		// Modal; any failure while building or placing the UI is only logged, and the constructor
		// still returns.
		super(ownerFrame, true);
		this.linkedTable = linkedTable;
		try{
			  uiInit();
			  this.pack();
			  ScreenPos.posOnScreen(ownerFrame,this,ScreenPos.LOWER_POS);
		}catch(Exception e){LogManager.logError(e.getMessage());}
	}
	
	/**
	 * constructor
	 * @param ownerDialog dialog owner of this dialog
	 * @param linkedTable  the linked SmartTable
	 */
	public SmartTableExportDialog(Dialog ownerDialog,SmartTable linkedTable){
		super(ownerDialog, true);
		this.linkedTable = linkedTable;
		try{
			  uiInit();
			  this.pack();
			  ScreenPos.posOnScreen(ownerDialog,this,ScreenPos.LOWER_POS);
		}catch(Exception e){LogManager.logError(e.getMessage());}
	}
	
	/**
	 * constructor
	 * @param linkedTable  the linked SmartTable
	 */
	public SmartTableExportDialog(SmartTable linkedTable){
		// The cast picks the Frame overload, since a bare null would match both the Frame and the
		// Dialog constructors.
		this((Frame)null,linkedTable);
	}
	
	
	/**
	 * Rebuilds the tree as a single root section for the current format, replacing any sections,
	 * edits or loaded template. Each column gets a 1-based placeholder: for columns "A" and "B",
	 * the XML detail is a row element holding <A>##1##</A> and <B>##2##</B>. A name left empty
	 * after cleaning becomes "col" plus its index.
	 */
	private void setTemplate(){
		IconNode reportRoot;
		if (jRadioButtonXml.isSelected()) {
			String template = "   <row rownum=\"##N##\">\n";
			for (int col=0;col<linkedTable.getColumnCount();col++){
				String colName = linkedTable.getColumnName(col);
				colName = StringUtilities.removeNonAlphaNumeric(colName, false);
				if (colName.length()==0) colName = "col"+col;
				template+= "      <"+colName+">##"+(col+1)+"##</"+colName+">\n";
			}
			template+= "   </row>\n";
			// Break column -1 keeps the root from grouping; its suffix repeats the row body ahead
			// of the closing text.
			reportRoot = new IconNode(new ReportSection("General",XML_PREFIX,template, template+XML_SUFFIX,-1));
		} else {
			String template = "   {\n";
			for (int col=0;col<linkedTable.getColumnCount();col++){
				String colName = linkedTable.getColumnName(col);
				colName = JSONValue.escape(StringUtilities.replace(colName," ",""));
				if (colName.length()==0) colName = "col"+col;
				// Only the last column's pair omits the trailing comma, so each object stays valid
				// JSON; with one column, column 0 is already the last.
				if (col<(linkedTable.getColumnCount()-1)) {
					template+= "      \""+colName+"\":\"##"+(col+1)+"##\",\n";
				} else {
					template+= "      \""+colName+"\":\"##"+(col+1)+"##\"\n";
				}
			}
			template+= "   }";
			// The detail ends in ",\n" to separate objects, while the suffix holds the final
			// object with no comma and then closes the rows array and the outer object.
			reportRoot = new IconNode(new ReportSection("General","{\n \"rows\":[\n",template+",\n", template+"\n   ]\n}\n",-1));
		}
		
		// With asksAllowsChildren false, leaf status comes from the child count, so any section
		// can receive children.
		treeModel = new DefaultTreeModel(reportRoot, false);
		treeReport.setModel(treeModel);
		treeReport.setShowsRootHandles(true);
		treeReport.setScrollsOnExpand(true);
		treeReport.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Selecting the root fires valueChanged, which loads its texts into the three areas.
		treeReport.setSelectionInterval(0, 0);
	}
	
	/**
	 * Builds every component, wires the listeners and restores the last options. setTemplate runs
	 * after the tree listener is registered, so the first selection fills the text areas. The
	 * break-column combo listener is added last, so that first selection does not write into the
	 * root section.
	 */
	private void uiInit() throws Exception {
		ButtonGroup radioButtonsFormat = new ButtonGroup();
		radioButtonsFormat.add(jRadioButtonJson);
		radioButtonsFormat.add(jRadioButtonXml);
		// XML is the starting format, and setTemplate reads this radio.
		jRadioButtonXml.setSelected(true);
		
		btnSaveTemplate.setToolTipText("Save Export template file");
		btnSaveTemplate.setBorderPainted(false);
		btnSaveTemplate.setMargin(new Insets(0,0,0,0));
		btnSaveTemplate.setText("");
		btnSaveTemplate.setIcon(ScreenPos.getImageIcon("/images/save.png"));
		btnLoadTemplate.setToolTipText("Open Export template file");
		btnLoadTemplate.setBorderPainted(false);
		btnLoadTemplate.setMargin(new Insets(0,0,0,0));
		btnLoadTemplate.setText("");
		btnLoadTemplate.setIcon(ScreenPos.getImageIcon("/images/open.gif"));
		
		this.getContentPane().setLayout(gridBagLayoutGeneral);
		pnlCsv.setLayout(gridBagLayout1);
		
		jRadioButtonClipboard.setText("export to clipboard");
		jRadioButtonFile.setText("export to csv file");
		jRadioButtonHtml.setText("export to Html or Xls file");
		ButtonGroup radioButtons = new ButtonGroup();
		pnlExport.setBorder(BorderFactory.createEtchedBorder());
		pnlExport.setLayout(gridBagLayout3);
		radioButtons.add(jRadioButtonClipboard);
		radioButtons.add(jRadioButtonFile);
		radioButtons.add(jRadioButtonHtml);
		jCheckBoxSelection.setText("only selected row(s)");
		jCheckBoxHeaders.setText("including Headers");
		pnlSelection.setLayout(gridBagLayout2);
		pnlSelection.setBorder(BorderFactory.createEtchedBorder());
		TextFile.getCharsetNames(jCbEncoding);
		jButtonExport.setText("Export");
		jButtonExport.setIcon(ScreenPos.getImageIcon("/images/save.png"));
		this.getRootPane().setDefaultButton(jButtonExport);
		jButtonCancel.setText("Cancel");
		jButtonCancel.setMnemonic('c');
		jButtonCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
		
		// Restores the options written by the last export; the second argument applies when
		// nothing has been stored yet.
		jCheckBoxSelection.setSelected(PropertiesManager.getBoolean("export.selected",false));
		jCheckBoxHeaders.setSelected(PropertiesManager.getBoolean("export.headers",true));
		jRadioButtonClipboard.setSelected(PropertiesManager.getBoolean("export.clipboard",false));
		jRadioButtonFile.setSelected(PropertiesManager.getBoolean("export.file",true));
		jRadioButtonHtml.setSelected(PropertiesManager.getBoolean("export.html",false));
		separators.setSelectedIndex(PropertiesManager.getInt("export.separator",0));
		// Run once here so the separator combo and the Export icon match the restored radio choice
		// before any click.
		checkSeparators();
		  
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonExport.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonExport_actionPerformed(e);
			}
		});
		// Each output radio, and a tab change below, refresh the separator state and the Export
		// icon.
		jRadioButtonClipboard.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkSeparators();
			}
		});
		jRadioButtonFile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkSeparators();
			}
		});
		jRadioButtonHtml.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkSeparators();
			}
		});
		tabPane.addChangeListener(new javax.swing.event.ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                checkSeparators();
            }
        });
		// Switching format rebuilds the whole template, discarding any added sections and text
		// edits.
		jRadioButtonXml.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTemplate();
			}
		});
		jRadioButtonJson.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTemplate();
			}
		});
		jButtonAddSection.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAddSection_actionPerformed(e);
			}
		});
		jButtonRemoveSection.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRemoveSection_actionPerformed(e);
			}
		});
		btnSaveTemplate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveTemplate_actionPerformed(e);
			}
		});
		btnLoadTemplate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadTemplate_actionPerformed(e);
			}
		});
		// The three area listeners copy every edit into the selected section at once; there is no
		// separate apply step. They also fire when valueChanged loads a section, and end by
		// writing back the same text the newly selected node already held.
		taXml.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				set();
			}
			public void removeUpdate(DocumentEvent e) {
				set();
			}
			public void insertUpdate(DocumentEvent e) {
				set();
			}
			public void set() {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeReport.getLastSelectedPathComponent();
				if (node != null){
					ReportSection rs = (ReportSection) node.getUserObject();
					rs.setDetail(taXml.getText());
				}
			}
		});
		taXmlSuffix.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				set();
			}
			public void removeUpdate(DocumentEvent e) {
				set();
			}
			public void insertUpdate(DocumentEvent e) {
				set();
			}
			public void set() {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeReport.getLastSelectedPathComponent();
				if (node != null){
					ReportSection rs = (ReportSection) node.getUserObject();
					rs.setSuffix(taXmlSuffix.getText());
				}
			}
		});
		taXmlPrefix.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				set();
			}
			public void removeUpdate(DocumentEvent e) {
				set();
			}
			public void insertUpdate(DocumentEvent e) {
				set();
			}
			public void set() {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeReport.getLastSelectedPathComponent();
				if (node != null){
					ReportSection rs = (ReportSection) node.getUserObject();
					rs.setPrefix(taXmlPrefix.getText());
				}
			}
		});
		// Through valueChanged on this dialog, the areas and the combo follow the selected node.
		treeReport.addTreeSelectionListener(this);
		
		jCbCols.addItem("All rows");
		SmartTableModel colsModel = new SmartTableModel(2);
		colsModel.setHeader(0,"#");
		colsModel.setHeader(1,"Column");
		colsTable = new SmartTable(colsModel);
		// Row i of colsTable stands for column i of the linked table, so selected row indices
		// serve directly as column indices.
		for (int i=0;i<linkedTable.getColumnCount();i++){
			String[] cols = new String[2];
			cols[0]=""+i;
			cols[1] = linkedTable.getColumnName(i);
			colsModel.addRow(cols);
			jCbCols.addItem(linkedTable.getColumnName(i));
		}
		// All columns start selected, so an untouched dialog exports every column.
		colsTable.selectAll();
		colsTable.sizeWidthsToFit();
		// Sorting is turned off so the selected row indices keep matching the order in which
		// columns were added.
		colsTable.setSortable(false);
		scrlPane.getViewport().add(colsTable, null);
		this.setTitle("Export");
		// Starts disabled because the root is selected first; valueChanged enables it for any
		// other section.
		jCbCols.setEnabled(false);
		jScrollPaneTree.getViewport().add(treeReport, null);
		pnlXmlPrefix.getViewport().add(taXmlPrefix, null);
		pnlXml.getViewport().add(taXml, null);
		pnlXmlSuffix.getViewport().add(taXmlSuffix, null);
		pnlXmlAll.setLayout(gridBagLayoutXml);
		tabPane.add(pnlCsv,"Csv Export");
		tabPane.add(pnlXmlAll,"Xml/JSon Export");
		this.getContentPane().add(tabPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlXmlAll.add(jScrollPaneTree, new GridBagConstraints(0, 0, 4, 7, 0.3, 0.5
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlXmlAll.add(jCbCols, new GridBagConstraints(4, 0, 1, 1, 0.5, 0.1
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		pnlXmlAll.add(lblXmlPrefix, new GridBagConstraints(4, 1, 3, 1, 0.1, 0.1
	            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		pnlXmlAll.add(pnlXmlPrefix, new GridBagConstraints(4, 2, 3, 1, 0.5, 0.3
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 5, 5), 0, 0));
		pnlXmlAll.add(lblXmlBody, new GridBagConstraints(4, 3, 3, 1, 0.1, 0.1
	            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		pnlXmlAll.add(pnlXml, new GridBagConstraints(4, 4, 3, 1, 0.7, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 5, 5), 0, 0));
		pnlXmlAll.add(lblXmlSuffix, new GridBagConstraints(4, 5, 3, 1, 0.1, 0.1
	            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		pnlXmlAll.add(pnlXmlSuffix, new GridBagConstraints(4, 6, 3, 1, 0.7, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 5, 5), 0, 0));
		pnlXmlAll.add(jButtonAddSection, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		pnlXmlAll.add(jButtonRemoveSection, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		pnlXmlAll.add(btnLoadTemplate, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		pnlXmlAll.add(btnSaveTemplate, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		pnlXmlAll.add(jRadioButtonXml, new GridBagConstraints(4, 7, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		pnlXmlAll.add(jRadioButtonJson, new GridBagConstraints(5, 7, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		pnlCsv.add(pnlSelection, new GridBagConstraints(0, 2, 2, 1, 0.5, 0.5
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
		pnlSelection.add(jCheckBoxHeaders, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 64, 0));
		pnlSelection.add(jCheckBoxSelection, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 64, 0));
		pnlSelection.add(scrlPane, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5
	            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 64, 0));
		pnlCsv.add(pnlExport, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
		pnlExport.add(jRadioButtonClipboard, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		pnlExport.add(jRadioButtonFile, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		pnlExport.add(jRadioButtonHtml, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));	
		pnlExport.add(separators, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
		this.getContentPane().add(jCbEncoding, new GridBagConstraints(0, 3, 1, 1, 0.2, 0.0
	            ,GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(10, 10, 6, 10), 0, 0));
		this.getContentPane().add(jButtonExport, new GridBagConstraints(2, 3, 1, 1, 0.2, 0.0
	            ,GridBagConstraints.EAST,  GridBagConstraints.NONE, new Insets(10, 0, 6, 10), 0, 0));
		this.getContentPane().add(jButtonCancel, new GridBagConstraints(1, 3, 1, 1, 0.8, 0.0
	            ,GridBagConstraints.EAST,  GridBagConstraints.NONE, new Insets(10, 0, 6, 0), 0, 0));
		
		setTemplate();
		      
		jCbCols.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCbCols_actionPerformed(e);
			}

		});  
	 }
	
	/**
	 * The separator combo is disabled only for the HTML/XLS choice. The clipboard icon shows only
	 * when the clipboard radio is chosen and the CSV tab is showing, because exports from the
	 * template tab always go to a file.
	 */
	void checkSeparators() {
		separators.setEnabled(!jRadioButtonHtml.isSelected());
		if (jRadioButtonClipboard.isSelected() && (tabPane.getSelectedIndex()==0)){
			jButtonExport.setIcon(ScreenPos.getImageIcon("/images/clip.png"));
		} else jButtonExport.setIcon(ScreenPos.getImageIcon("/images/save.png"));
	}
	
	void jButtonCancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}
	
	/**
	 * Stores the combo index as the selected section's break column: 0 means no grouping and 3
	 * means grouping on column 2. It also fires when valueChanged sets the index, writing back the
	 * value just read, or 0 for the root.
	 */
	void jCbCols_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeReport.getLastSelectedPathComponent();
		if (node != null) {
			ReportSection rs = (ReportSection) node.getUserObject();
			rs.setBreakCol(jCbCols.getSelectedIndex());
		}
	} 
	
	/**
	 * Adds a child under the selected section. Under the root the proposed label is "Section-"
	 * plus the new position, so a third child proposes "Section-3"; elsewhere it is the parent's
	 * string form, "-" and the position. Cancelling the prompt returns null and adds nothing.
	 */
	void jButtonAddSection_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) treeReport.getLastSelectedPathComponent();
		if (parentNode != null) {
			String label;
			if (parentNode.isRoot())label = "Section-"+(treeModel.getChildCount(parentNode)+1);
			else label = ((ReportSection)parentNode.getUserObject()).toString()+"-"+(treeModel.getChildCount(parentNode)+1);
			label = JOptionPane.showInputDialog(this,"Please enter new section label",label);
			if (label != null) {
				// New sections start with single-space texts and break column 0, so until edited
				// they write a space each time a row passes through them.
				IconNode reportNodeChild = new IconNode(new ReportSection(label," "," "," ",0));
				treeModel.insertNodeInto(reportNodeChild, parentNode, treeModel.getChildCount(parentNode));
				treeReport.scrollPathToVisible(new TreePath(reportNodeChild.getPath()));
				// Selection then returns to the root row; the new node is only scrolled into view.
				treeReport.setSelectionRow(0);
			}
		}
	}
	
	/**
	 * The root cannot be removed; removing any other node drops its whole subtree of sections.
	 */
	void jButtonRemoveSection_actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeReport.getLastSelectedPathComponent();
		if (node != null) {
			if (!node.isRoot()) treeModel.removeNodeFromParent(node);
		}
	}
	
	/**
	 * Serializes the whole tree model, sections and their texts included. The Xml/JSon choice is
	 * not stored, so a reloaded template escapes values for whichever format is selected at export
	 * time. A failure is only printed.
	 */
	void saveTemplate_actionPerformed(ActionEvent e) {
		File tFile = TextFile.getSaveFile("Save Export Template as..", new ExtensionFileFilter(new String[]{"xtm"},"Export Template File (*.xtm)" ));
		if (tFile != null) {	
			try
			{
				FileOutputStream fileStream = new FileOutputStream(tFile);
				ObjectOutputStream oos = new ObjectOutputStream(fileStream);
				oos.writeObject(treeModel);
				oos.close();
				fileStream.close();
			}
			catch (Exception exc) {System.out.println("Failure occurred while saving Export Template file...");exc.printStackTrace();}
		}
	}
	
	/**
	 * Reads a tree model written by saveTemplate, and checkTemplateClass vets each class in the
	 * stream before the cast. On success the loaded model replaces treeModel and row 0 is selected
	 * to refresh the editors. On any failure the assignment is never reached and the current tree
	 * stays.
	 */
	void loadTemplate_actionPerformed(ActionEvent e) {
		File tFile = TextFile.getLoadFile("Load Export Template", new ExtensionFileFilter(new String[]{"xtm"},"Export Template File (*.xtm)" ));
		if (tFile != null) {	
			try
			{
				FileInputStream fileStream = new FileInputStream(tFile);
				ObjectInputStream ois = new ObjectInputStream(fileStream);
				ois.setObjectInputFilter(SmartTableExportDialog::checkTemplateClass);
				treeModel = (DefaultTreeModel)ois.readObject();
				ois.close();
				fileStream.close();
				treeReport.setModel(treeModel);
				treeReport.setSelectionRow(0);
			}
			catch (Exception exc) {System.out.println("Failure occurred while saving Export Template file...");exc.printStackTrace();}
		}
	}
	
	/**
	 * Deserialization filter for loaded templates. Array types are judged by their element type,
	 * primitives pass, and a null class (a depth or reference check) is left undecided. A class is
	 * allowed only when its package is exactly one of those listed or starts with com.valvolia. Any
	 * other class is rejected, which makes readObject throw and lands in the catch of
	 * loadTemplate_actionPerformed. Anything the saved tree model holds, node user objects
	 * included, must stay within these packages to load again.
	 */
	private static ObjectInputFilter.Status checkTemplateClass(ObjectInputFilter.FilterInfo info) {
		Class<?> c = info.serialClass();
		if (c == null) return ObjectInputFilter.Status.UNDECIDED;
		while (c.isArray()) c = c.getComponentType();
		// By this point String[][] has been reduced to String and int[] to int, and the latter
		// passes here.
		if (c.isPrimitive()) return ObjectInputFilter.Status.ALLOWED;
		String name = c.getName();
		int dot = name.lastIndexOf('.');
		// A class in the default package gets an empty package name, which matches none of the
		// allowed entries.
		String pkg = dot < 0 ? "" : name.substring(0, dot);
		if (pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("javax.swing")
				|| pkg.equals("javax.swing.tree") || pkg.equals("javax.swing.event")
				|| pkg.equals("javax.accessibility") || pkg.startsWith("com.valvolia.")) {
			return ObjectInputFilter.Status.ALLOWED;
		}
		return ObjectInputFilter.Status.REJECTED;
	}
	
	/**
	 * Runs the chosen export, then disposes the dialog whatever the outcome, including a cancelled
	 * file choice.
	 */
	void jButtonExport_actionPerformed(ActionEvent e) {
		boolean withHeaders=this.jCheckBoxHeaders.isSelected();
		boolean onlySelection=this.jCheckBoxSelection.isSelected();
		// Options are saved before the template tab forces the file radio below, so that forced
		// choice is not remembered.
		PropertiesManager.setBoolean("export.selected",jCheckBoxSelection.isSelected());
		PropertiesManager.setBoolean("export.headers",jCheckBoxHeaders.isSelected());
		PropertiesManager.setBoolean("export.clipboard",jRadioButtonClipboard.isSelected());
		PropertiesManager.setBoolean("export.file",jRadioButtonFile.isSelected());
		PropertiesManager.setBoolean("export.html",jRadioButtonHtml.isSelected());
		PropertiesManager.setInt("export.separator",separators.getSelectedIndex());
		this.setVisible(false);//hide the panel
		// On the template tab the forced file radio skips the clipboard branch, and the CSV filter
		// it selects is then replaced by the XML or JSON filter.
		if (tabPane.getSelectedIndex()==1) jRadioButtonFile.setSelected(true);
		else {
			// With no column selected, all columns are exported rather than none.
			if (colsTable.getSelectedRowCount()==0) colsTable.selectAll();
		}
		//export clipboard
		if (jRadioButtonClipboard.isSelected()) linkedTable.controller.exportToClipboard(withHeaders,onlySelection, separators.getValue(), colsTable.getSelectedRows());
		//export file
		else {
			String defaultExtension="";
			File currentDir = TextFile.getCurrentUserDir();
			JFileChooser chooser = new JFileChooser(currentDir);
			chooser.setDialogTitle("Export to file");
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			if (jRadioButtonFile.isSelected()) {
				chooser.setFileFilter(TextFile.CSV_FILE_FILTER);
				defaultExtension=TextFile.CSV_FILE_FILTER.getDefaultExtension();
			}
			else {
				chooser.setFileFilter(TextFile.HTMLXLS_FILE_FILTER);
				defaultExtension=TextFile.HTMLXLS_FILE_FILTER.getDefaultExtension();
			}
			if (tabPane.getSelectedIndex()==1) {
				if (jRadioButtonXml.isSelected()) {
					chooser.setFileFilter(TextFile.XML_FILE_FILTER);
					defaultExtension=TextFile.XML_FILE_FILTER.getDefaultExtension();
				}
				else {
					chooser.setFileFilter(TextFile.JSON_FILE_FILTER);
					defaultExtension=TextFile.JSON_FILE_FILTER.getDefaultExtension();
				}
			}
			boolean fileSelected = false;
			File exportFile  = null;
			// Loops until the user approves a file that does not exist, confirms overwriting one
			// (which is deleted first), or cancels, which leaves exportFile null. Declining the
			// overwrite reopens the chooser.
			while (!fileSelected) {
				if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
					exportFile = chooser.getSelectedFile();
					// A path with no dot anywhere gets the filter's default extension: "report"
					// becomes "report." followed by that extension.
					if (exportFile.getAbsolutePath().lastIndexOf(".")== -1) exportFile = new File(exportFile.getAbsolutePath()+"."+ defaultExtension);
					if (exportFile.exists()) {
						if (JOptionPane.showConfirmDialog(this, "Do you really want to override "+exportFile.getName()+" ?", "File exists",JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION){
							exportFile.delete();
							fileSelected = true;
						}
					}
					else fileSelected = true;
				}
				else {
					exportFile = null; 
					fileSelected = true;
				}
			}
			if (exportFile != null) {
				// The chosen file's location is remembered for the next chooser.
				TextFile.setCurrentUserDir(exportFile);
				try {
					// Tab 0 hands the options to the table's controller; tab 1 renders the section
					// tree.
					if (tabPane.getSelectedIndex()==0) {
						if (jRadioButtonFile.isSelected())linkedTable.controller.exportToFile(exportFile,(String)jCbEncoding.getSelectedItem(),withHeaders,onlySelection,separators.getValue(),colsTable.getSelectedRows());
						else linkedTable.controller.exportToHtmlFile(exportFile,(String)jCbEncoding.getSelectedItem(),withHeaders,onlySelection,separators.getValue(),colsTable.getSelectedRows());
					} 
					else exportToXml(exportFile,(String)jCbEncoding.getSelectedItem());
				}
				catch (IOException ioe) {
					// Only an IOException is reported to the user; the dialog is disposed
					// afterwards either way.
					JOptionPane.showMessageDialog(this, "Failed to export table.\n"+ioe.getMessage(), "Export to file error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}//else export file
		this.dispose();
	}
	
	/**
	 * Writes the section tree for every table row to exportFile. When no encoding is selected, it
	 * falls back to the charset named "Unicode".
	 */
	void exportToXml(File exportFile, String encoding) throws IOException{
		FileOutputStream fos = new FileOutputStream(exportFile);
		if (encoding==null) encoding="Unicode";
		OutputStreamWriter osw = new OutputStreamWriter(fos,encoding);
		BufferedWriter bw = new BufferedWriter(osw);
		
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
		if (rootNode!=null) {
			ReportSection rootSection = (ReportSection)rootNode.getUserObject();
			bw.write(rootSection.getPrefix());
			// Only rows 0 to count-2 go through processXmlRow; the root's part of the last row is
			// rendered solely from the root suffix, which is why setTemplate puts one row body
			// before the closing text there. With 3 rows, rows 0 and 1 use the detail and row 2
			// uses the suffix. For JSON this keeps the comma that ends each detail off the final
			// element. The last row still goes through the root's sections (so the last group is
			// closed) before the root suffix. A table with no rows has no last row: only the prefix
			// is written.
			for (int row=0;row<linkedTable.getRowCount()-1;row++) {
				processXmlRow(bw, row, rootNode,rootSection);
			}
			//process last row
			for (int child=0;child<rootNode.getChildCount() && linkedTable.getRowCount()>0;child++) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)rootNode.getChildAt(child);
				processXmlRow(bw, linkedTable.getRowCount()-1, childNode,(ReportSection)childNode.getUserObject());
			}
			if (linkedTable.getRowCount()>0) bw.write(processBodyRow(rootSection.getSuffix(),linkedTable.getRowCount()-1));
		}
		// Closing the BufferedWriter flushes the text and closes the streams beneath it, so the
		// later closes find them already closed.
		bw.close();
		osw.close();
		fos.close();
	}
	
	/**
	 * Renders one row through one section and, recursively, its children. With a break column the
	 * section groups consecutive rows. For example, the values A, A, B on the last three rows give
	 * prefix and body on the first, body plus the suffix that closes group A on the second, and
	 * prefix, body and suffix on the last. Without one, the detail is written for every row.
	 */
	void processXmlRow(BufferedWriter bw, int row, DefaultMutableTreeNode node, ReportSection section) throws IOException{
		if (section.breakCol>0) {
			String breakColValue = linkedTable.getValueAt(row,section.breakCol-1)==null ? "":linkedTable.getValueAt(row,section.breakCol-1).toString();
			// Row 0 compares against an empty string, so it opens a group only when its own value
			// is non-empty.
			String previousBreakColValue = "";
			String nextBreakColValue = "";
			if (row>0) previousBreakColValue = linkedTable.getValueAt(row-1,section.breakCol-1)==null ? "":linkedTable.getValueAt(row-1,section.breakCol-1).toString();
			// On the last row the appended text makes the next value always differ, so the group
			// is always closed there.
			if (row<linkedTable.getRowCount()-1) nextBreakColValue = linkedTable.getValueAt(row+1,section.breakCol-1)==null ? "":linkedTable.getValueAt(row+1,section.breakCol-1).toString();
			else nextBreakColValue = breakColValue+"XXX"; 
			// Equal values continue the current group, so the prefix is not repeated; when a
			// section has children, they take the place of its detail.
			if (previousBreakColValue.equals(breakColValue)){
				//same value as previous: display details or children if any
				if (node.getChildCount()==0) bw.write(processBodyRow(section.getDetail(),row));
				else {
					for (int child=0;child<node.getChildCount();child++) {
						DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(child);
						ReportSection childSection = (ReportSection)childNode.getUserObject();
						processXmlRow(bw, row, childNode,childSection);
					}
				}
			} else {
				//different value: display prefix and  details or children if any
				bw.write(processBodyRow(section.getPrefix(),row));
				if (node.getChildCount()==0) bw.write(processBodyRow(section.getDetail(),row));
				else {
					for (int child=0;child<node.getChildCount();child++) {
						DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(child);
						ReportSection childSection = (ReportSection)childNode.getUserObject();
						processXmlRow(bw, row, childNode,childSection);
					}
				}
			}
			if (!nextBreakColValue.equals(breakColValue)){
				bw.write(processBodyRow(section.getSuffix(),row));
			}
		} else {
			if (node.getChildCount()==0) bw.write(processBodyRow(section.getDetail(),row));
			else {
				// Unlike the grouped case, a section without a break column writes its own detail
				// and then its children.
				bw.write(processBodyRow(section.getDetail(),row));
				for (int child=0;child<node.getChildCount();child++) {
					DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(child);
					ReportSection childSection = (ReportSection)childNode.getUserObject();
					processXmlRow(bw, row, childNode,childSection);
				}
			}
		}
	}
	
	/**
	 * Fills a template for one row: ##k## takes the value of column k-1 and ##N## the zero-based
	 * row index; null cells become empty. Example: row 4, template "<a n=\"##N##\">##2##</a>",
	 * column 1 holding "x" gives "<a n=\"4\">x</a>". The closing ## keeps ##1## from matching
	 * inside ##10##. Values are escaped for XML or JSON, as chosen.
	 */
	String processBodyRow(String template, int row) {
		String textRow = template;
		for (int col=0;col<linkedTable.getColumnCount();col++) {
			String value = linkedTable.getValueAt(row,col)==null ? "":linkedTable.getValueAt(row,col).toString();
			// Escaping follows the radio at export time, not the format the template was built
			// for.
			if (jRadioButtonXml.isSelected()) value = StringEscapeUtils.escapeXml10(value);
			else value = JSONValue.escape(value);
			textRow = StringUtilities.replace(textRow, "##"+(col+1)+"##", value);
		}
		textRow = StringUtilities.replace(textRow, "##N##", ""+row);
		return textRow;
	}
	
	/**
	 * Loads the selected section into the editors. An empty selection is turned back into a
	 * selection of row 0, so a section is always being edited. For the root the combo is forced to
	 * index 0 and disabled, so the root cannot be given a break column from here.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeReport.getLastSelectedPathComponent();
		if (node == null) treeReport.setSelectionInterval(0,0); 
		else {
			ReportSection nodeInfo = (ReportSection)node.getUserObject();
			if (node.isRoot()) {
				jCbCols.setSelectedIndex(0);
				jCbCols.setEnabled(false);
			} else {
				jCbCols.setSelectedIndex(nodeInfo.getBreakCol());
				jCbCols.setEnabled(true);
			}
			taXml.setText(nodeInfo.getDetail());
			taXmlPrefix.setText(nodeInfo.getPrefix());
			taXmlSuffix.setText(nodeInfo.getSuffix());
		}
	}
}//end of class
