package com.evrevo.structure;

import com.valvolia.util.basics.ExtensionFileFilter;

/**
 *  Structure map editing: the .cmp files hold one StructureAction.getAllValues() line per output column.
 */
public class EditStructure
{
    /**
     *  File chooser filter for the structure map (.cmp) files.
     */
    public static ExtensionFileFilter STR_FILE_FILTER = new ExtensionFileFilter(new String[] { "cmp" },
            "Evrevo Structure Map files (*.cmp)");
}
