package com.valvolia.util.widgets;

import com.valvolia.util.exceptions.LogManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Non-modal dialog with a header, a scrolling text area and an Ok button; every constructor
 * builds, packs, positions and shows it at once.
 */
public class TextInfoDialog extends JDialog {
  private  GridBagLayout gridBagLayout = new GridBagLayout();
  private  JTextArea taContent;
  private  JLabel lbHeader;
  private  JButton jButtonOk = new JButton("Ok", ScreenPos.getImageIcon("/images/ok.png"));
  private  JScrollPane scrContent = new JScrollPane();
  private  String propertiesInfo = null;

  /**
   * Info screen
   * @param title
   * @param header
   * @param content
   */
  public TextInfoDialog(Frame ownerFrame, String title, String header, String content, int rows, int columns) {
    super(ownerFrame);
    // Any failure while building is only logged, and the dialog may be left unshown.
    try {
      jbInit(title, header, content, rows, columns);
      this.pack();
      ScreenPos.posOnScreen(this, ScreenPos.UPPER_POS);
      setVisible(true);
    } catch (Exception e) {
      LogManager.logError(e.getMessage());
    }
  }

  /**
   * Info screen
   * @param title
   * @param header
   * @param content
   */
  public TextInfoDialog(Dialog ownerDialog, String title, String header, String content, int rows, int columns) {
    super(ownerDialog);
    try {
      jbInit(title, header, content, rows, columns);
      this.pack();
      ScreenPos.posOnScreen(this, ScreenPos.UPPER_POS);
      setVisible(true);
    } catch (Exception e) {
      LogManager.logError(e.getMessage());
    }
  }

  /**
   * Info screen
   * @param title
   * @param header
   * @param content
   */
  public TextInfoDialog(String title, String header, String content, int rows, int columns) {
    // The cast picks the Frame overload; a bare null would match both the Frame and Dialog
    // constructors.
    this((Frame) null, title, header, content, rows, columns);
  }

  /**
   * 
   * @param title
   * @param header
   * @param content
   * @param propertiesInfo - identifies in the properties file where the size and position of the screen will be saved
   */
  public TextInfoDialog(String title, String header, String content, String propertiesInfo) {
    // The dialog is already visible when this returns, so the saved size and position are applied
    // afterwards.
    this((Frame) null, title, header, content, 10, 30);
    // Set so that Ok saves size and position under this key; without it Ok just closes.
    this.propertiesInfo = propertiesInfo;
    // Restore screen size and position
    ScreenPos.getPos(this, propertiesInfo);
  }

  
  private void jbInit(String title, String header, String content, int rows, int columns) throws Exception {
    // Init components
    getContentPane().setLayout(gridBagLayout);
    jButtonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });
    // The window's close button closes as Ok does: bounds saved, dialog disposed.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        jButtonOk_actionPerformed(null);
      }
    });
    this.setTitle(title);
    lbHeader = new JLabel(header);
    taContent = new JTextArea(content, rows, columns);
    // The text area becomes the scrolled view.
    scrContent.getViewport().add(taContent, null);

    // Display components
    getContentPane()
        .add(lbHeader, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 2, 6, 2), 0, 0));
    getContentPane().add(scrContent,
        new GridBagConstraints(0, 1, 1, 1, 0.8, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 6, 6, 2), 0, 0));
    getContentPane().add(jButtonOk,
        new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 6, 6), 0, 0));

  }

  void jButtonOk_actionPerformed(ActionEvent e) {
    // Is the screen position/size handled ?
    if (propertiesInfo != null) {
      ScreenPos.setPos(this, propertiesInfo);
    }
    dispose();
  }
}
