package com.valvolia.util.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * This menu object gives a general behavior to store elements into a menu.
 * 
 * <p>
 * Required objects are:
 * <ul>
 * <li>menu to manage.
 * <li>menu item used to add new entries.
 * <li>Menu activation object.
 * <li>Sub-menu management objects (edit and delete).
 * </ul>
 * 
 * <p>
 * When the add action returns a non empty label, a sub-menu with this label is inserted. Its position is
 * firstManagedItem plus the number of entries already managed.
 */

public class ManageableMenu implements ActionListener {

    /**
     * A menu item that knows the sub-menu it belongs to.
     */
    static class JSmartMenuItem extends JMenuItem {

        private JMenu master;

        /**
         * A menu item aware of its owning sub-menu.
         * 
         * @param label The item label.
         * @param masterMenu The sub-menu the item belongs to.
         */
        public JSmartMenuItem(String label, JMenu masterMenu) {
            super(label);
            master = masterMenu;
        }

        /**
         * Returns the master menu
         * 
         * @return Master menu
         */
        public JMenu getMaster() {
            return master;
        }
    }

    /**
     * Menu to manage for storing purpose.
     */
    JMenu menu;

    /**
     * Menu item (add button).
     */
    JMenuItem menuItemAdd;

    /**
     * Usual Activation action.
     */
    Action actionToPerf;

    /**
     * Add operation method.
     */
    AddAction actionAdd;

    /**
     * Edit menu action.
     */
    Action actionEdit;
    
    /**
     * Delete action. This method is called just before the deletion is made,
     * asking whether the entry may be deleted.
     */
    Action actionDel;

    /**
     * Label for action being processed.
     */
    String lblAction;

    /**
     * Label for the edit action.
     */
    String lblEdit;
    
    /**
     * Label for delete operation
     */
    String lblDel;

    /**
     * Position in the menu of the first managed entry. This value is the fixed offset used for all insertions.
     */
    int firstManagedItem;

    /**
     * Number of items already in the stored list. Update at any operation done on
     * the menu.
     */
    int nbManagedItems = 0;

    /**
     * Menu manager.
     * 
     * @param menuToManage The menu to be managed
     * @param menuItemToAdd The add entry button
     * @param actionToProcess Typical user usual function to call.
     * @param actionToAdd Add action to store a new element.
     * @param actionToEdit Called to edit an entry.
     * @param actionToDel Called before deleting an entry. If the method returns true, the deletion goes on,
     *            otherwise the deletion is canceled. 
     * @param labelAction Label of the usual action item in each sub-menu.
     * @param labelEdit Label of the edit item in each sub-menu.
     * @param labelDelete Label of the delete item in each sub-menu.
     * @param firstManagedItem The index (beginning at 0), where the first menu item will be inserted. The position of new added menu items will be
     *            determined in relation of this value.
     */
    public ManageableMenu(JMenu menuToManage, JMenuItem menuItemToAdd, Action actionToProcess, AddAction actionToAdd,
            Action actionToEdit, Action actionToDel, String labelAction, String labelEdit, String labelDelete, int firstManagedItem) {
        menu = menuToManage;
        actionToPerf = actionToProcess;
        actionAdd = actionToAdd;
        actionEdit = actionToEdit;
        actionDel = actionToDel;
        menuItemAdd = menuItemToAdd;
        menuItemToAdd.addActionListener(this);
        lblAction = labelAction;
        lblDel = labelDelete;
        lblEdit = labelEdit;
        this.firstManagedItem = firstManagedItem;
    }

    /**
     * @return The menu used by this object.
     */
    public JMenu getMenu() {
        return menu;
    }
    
    /**
     * Simply delete the entries having the given label.
     * @param label Label to be deleted.
     */
    public void delMenuItem(String label) {
        for (int loop = 0; loop < menu.getItemCount(); loop++) {
            // getItem returns null for entries that are not menu items, such as separators, so
            // those are skipped.
            if (menu.getItem(loop) != null && label.equals(menu.getItem(loop).getText())) {
                menu.remove(loop);
                // Every removed entry lowers the count, keeping later insert positions next to the
                // managed block.
                nbManagedItems--;
            }
        }
    }

    /**
     * Add a menu to the current menu. The duplicated creations is not allowed with the label Object.
     * The inserted Position of new menu is computed with firstManagedItem + nbManagedItems.
     */
    public void addMenuItem(String label) {
        // Labels are checked against every item of the menu, managed or not. A match throws even
        // when reached through the add action.
        for (int loop = 0; loop < menu.getItemCount(); loop++) {
            if (menu.getItem(loop) != null && label.equals(menu.getItem(loop).getText())) {
                throw new RuntimeException("forbidden repeat values : " + label + " exists in the menu");
            }
        }
        JMenu mNew = new JMenu(label);
        mNew.setFont(menu.getFont());

        // Each sub-menu gets action, edit and delete items in that order. Each item keeps a link
        // back to its sub-menu so the handler can read the label.
        JSmartMenuItem mExec = new JSmartMenuItem(lblAction, mNew);
        mExec.setFont(menu.getFont());
        JSmartMenuItem mDel = new JSmartMenuItem(lblDel, mNew);
        mDel.setFont(menu.getFont());
        JSmartMenuItem mEdit = new JSmartMenuItem(lblEdit, mNew);
        mEdit.setFont(menu.getFont());
        mNew.add(mExec);
        mNew.add(mEdit);
        mNew.add(mDel);
        // New entries go after the existing ones. For example, with firstManagedItem 2 and 3
        // entries, the new sub-menu goes at index 5.
        menu.insert(mNew, firstManagedItem + nbManagedItems);
        mExec.addActionListener(this);
        mEdit.addActionListener(this);
        mDel.addActionListener(this);
        nbManagedItems++;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JMenuItem theMenuItem = (JMenuItem) e.getSource();
        // The add item is matched by identity. All other items are told apart by label, so lblDel,
        // lblEdit and lblAction must differ.
        if (theMenuItem.equals(menuItemAdd)) {
            String newMenuItem = actionAdd.action();
            // A null or empty label from the add action means nothing is added.
            if (newMenuItem != null && !"".equals(newMenuItem)) {
                addMenuItem(newMenuItem);
            }
        } else if (theMenuItem.getText().equals(lblDel)) {
            String masterLabel = ((JSmartMenuItem) theMenuItem).getMaster().getText();
            // The delete callback can veto first; only then is the user asked to confirm.
            if (actionDel.action(masterLabel)) {
                // OK_OPTION and YES_OPTION are both 0, so pressing OK confirms the removal.
                if (JOptionPane.showConfirmDialog(null,
                    "Do you really want to remove '" + masterLabel + "' from the menu ?", "Entry removal",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    delMenuItem(masterLabel);
                }
            }
        } else if (theMenuItem.getText().equals(lblEdit)) {
            actionEdit.action(((JSmartMenuItem) theMenuItem).getMaster().getText());
        } else {
            // Any other label is taken as the usual action. The cast expects an item created by
            // addMenuItem.
            actionToPerf.action(((JSmartMenuItem) theMenuItem).getMaster().getText());
        }
    }

    /**
     * To read from menu about the action being processed during the click.
     * 
     * @see ManageableMenu
     */
    public interface Action {
        
        /**
         * Action performed when this menu entry is clicked
         * 
         * @param masterText The menu text.
         * @return For the delete action: if true, then the delete is done, otherwise, the remove is canceled.
         */
        public boolean action(String masterText);
    }

    /**
     * To get a method to add an element in the menu.
     * 
     * @see ManageableMenu
     */
    public interface AddAction {

        /**
         * Manage the new item to be added to the Menu
         * 
         * @return The label that will be added to the menu.
         */
        public String action();
    }

}
