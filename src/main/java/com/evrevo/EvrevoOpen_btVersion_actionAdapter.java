/*
 * Opens the release notes web page in the desktop browser when its action fires. If the URI cannot
 * be built or the browser launch throws an IOException, an error dialog owned by the EvrevoOpen
 * window shows the exception message.
 */
package com.evrevo;

import com.valvolia.util.exceptions.ErrorMessageDialog;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

class EvrevoOpen_btVersion_actionAdapter implements ActionListener {
  EvrevoOpen adaptee;

  EvrevoOpen_btVersion_actionAdapter(EvrevoOpen adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
      try {
      	Desktop.getDesktop().browse(new URI("http://sampleapps.example/tools/charsepreleases.html"));
      } catch (IOException io) {
      	ErrorMessageDialog.display(adaptee,"Error while displaying release notes","Failed to define URL\n"+io.getMessage());
      } catch (URISyntaxException uri) {
      	ErrorMessageDialog.display(adaptee,"Error while displaying release notes","Failed to define URL\n"+uri.getMessage());
      }
  }
}
