package com.valvolia.util.widgets;

import com.valvolia.util.smarttable.SmartTable;
import com.valvolia.util.smarttable.SmartTableModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * This class is used to show table content into a dialog. It gives a multipurpose table
 * dialog, whose position can be memorized between uses.
 */
public class ModalTableDialog extends JDialog {

    private GridBagLayout gridBagLayout = new GridBagLayout();

    JScrollPane scrValues = new JScrollPane();

    SmartTable tblValues;

    private JButton jButtonClose = new JButton();

    private SmartTableModel linkedTableModel;

	private String dialogIdentifier = null;

    /**
     * Default constructor
     */
    public ModalTableDialog() {
        // The cast picks the single-argument constructor, which gives a dialog with no owner and
        // no model.
        this((SmartTableModel)null);
    }
    
    /**
     * @param ownerFrame To store as parent owner.
     * @param linkedTableModel The table model to use.
     */
    public ModalTableDialog(Frame ownerFrame, SmartTableModel linkedTableModel) {
        super(ownerFrame);
        this.linkedTableModel = linkedTableModel;
        // Initialisation errors are printed and the half-built dialog is still returned.
        try {
            jbInit();
            pack();
    		ScreenPos.posOnScreen(this, ScreenPos.LOWER_POS);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @param ownerDialog dialog to use as owner.
     * @param linkedTableModel Table model to use
     */
    public ModalTableDialog(Dialog ownerDialog, SmartTableModel linkedTableModel) {
        super(ownerDialog);
        this.linkedTableModel = linkedTableModel;
        try {
            jbInit();
            pack();
    		ScreenPos.posOnScreen(this, ScreenPos.LOWER_POS);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @param linkedTableModel The table model to use
     */
    public ModalTableDialog(SmartTableModel linkedTableModel) {
        // The cast picks the Frame overload, so the dialog has no owner.
        this((Frame)null, linkedTableModel);
    }

	/**
	 * Restores the stored position of the dialog and remembers the identifier
	 * so that the position is saved again when the dialog is closed.
	 */
	public void memPosition(String dialogIdentifier)
	{
    	// The position is restored at once. Keeping the identifier makes the close button save it
    	// again.
    	ScreenPos.getPos(this, dialogIdentifier);
    	this.dialogIdentifier = dialogIdentifier;		
	}

    /**
     * Drawing the dialog
     * 
     * @throws Exception Possible initialization exception
     */
    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout);
        setIconImage(ScreenPos.getApplicationIcon().getImage());
        tblValues = new SmartTable(linkedTableModel);
        jButtonClose.setText("Close");
        jButtonClose.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e) {
                jButtonClose_actionPerformed(e);
            }
        });
        this.setTitle("Search results");
        
        tblValues.sizeWidthsToFit();

        // The scroll pane spans both columns and takes all spare space, so the table grows with
        // the dialog.
        this.getContentPane().add(scrValues, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        scrValues.getViewport().add(tblValues, null);
        // The close button sits in the second column of the next row, aligned right at its natural
        // size.
        this.getContentPane().add(jButtonClose, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 6,2), 0, 0));
    }

    /**
     * Saves the position if requested, then closes the dialog.
     */
    void jButtonClose_actionPerformed(ActionEvent e) {
		// The position is saved only if memPosition was called.
		if( dialogIdentifier != null )
		{
			ScreenPos.setPos(this, dialogIdentifier);
		}
        this.dispose();
    }

}
