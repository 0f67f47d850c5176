package com.evrevo.profile;

import com.valvolia.util.basics.ExtensionFileFilter;
import com.valvolia.util.basics.PropertiesManager;

/**
 * Grid profile control: the .ccn control files (one ColumnCheckDefinition.getAllValues() line per
 * column) and the discovery settings.
 */
public class GridProfileControl {

  /**
   * File chooser filter for the profile check (.ccn) control files.
   */
  public static ExtensionFileFilter STR_CCN_FILE_FILTER =
      new ExtensionFileFilter(new String[] {"ccn"},
                              "Evrevo Control files (*.ccn)");

  /**
   * The most rows ColumnCheckDefinition.discoverProfile scans when discovery is limited. 0 or less
   * scans every row.
   */
  public static int getDiscoveryLimit() {
    return PropertiesManager.getInt("profile.discovery.limit", 1000);
  }
}
