package com.evrevo.random;

import com.valvolia.util.widgets.ScreenPos;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Modal window to rename a random column definition. It shows itself in its constructor, so the
 * caller reads the definition once the window is closed.
 */
public class RandomColumnRenameDialog extends JDialog {

	private GridBagLayout gridBagLayoutGeneral = new GridBagLayout();
	private JLabel lblName = new JLabel("Column label");
	JTextField tfName = new JTextField(25);
	private JButton btnOk = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");
	RandomColumnDefinition colDef;

	/**
	 * Object constructor
	 * @param owner	Random grid dialog
	 * @param cd	Column definition to rename
	 */
	public RandomColumnRenameDialog(GenerateRandomDialog owner, RandomColumnDefinition cd) {
		super(owner, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Rename column");
		colDef = cd;
		try{
			uiInit();
			pack();
			ScreenPos.posOnScreen(owner, this, ScreenPos.LOWER_POS);
			setVisible(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void uiInit() throws Exception{
		getContentPane().setLayout(gridBagLayoutGeneral);
		tfName.setText(colDef.getColName());
		tfName.selectAll();
		btnOk.setIcon(ScreenPos.getImageIcon("/images/ok.png"));
		btnCancel.setIcon(ScreenPos.getImageIcon("/images/cancel.png"));
		btnCancel.setMnemonic('c');
		getRootPane().setDefaultButton(btnOk);

		getContentPane().add(lblName,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(6, 6, 0, 0), 0, 0));
		getContentPane().add(tfName,
				new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(6, 3, 0, 6), 0, 0));
		getContentPane().add(btnCancel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(6, 6, 6, 3), 0, 0));
		getContentPane().add(btnOk,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(6, 3, 6, 6), 0, 0));

		btnOk.addActionListener(new RandomColumnRename_btnOk_actionAdapter(this));
		btnCancel.addActionListener(new RandomColumnRename_btnCancel_actionAdapter(this));
	}

	/**
	 * Handler for OK button: an empty label leaves the name unchanged.
	 * @param e
	 */
	void btnOk_actionPerformed(ActionEvent e) {
		if(!tfName.getText().isEmpty()) colDef.setColName(tfName.getText());
		setVisible(false);
		dispose();
	}

	/**
	 * Handler for Cancel button.
	 * @param e
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}
}
