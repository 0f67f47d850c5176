/*
 * Offers named font sizes in a combo box, backed by three parallel arrays that share each index:
 * display text, point value and short code. Static lookups turn text or a code into points and
 * fall back to 10 when nothing matches. Instance methods map the selected index to a value or
 * code, or select by code or value. applySize stores the choice in the shared
 * SmartTable.FONT_SIZE.
 */
package com.valvolia.util.smarttable;

import javax.swing.JComboBox;

    public class SizeCombo extends JComboBox<String>{
        static String[] sizeText = {
        	"Ultra-ultra Small",
        	"Ultra-Small",
        	"Extra-extra-Small",
        	"Extra-Small",
        	"Small",
            "Medium",
            "Large",
            "Extra-Large",
            "Extra-extra-Large",
            "Ultra-Large",
            "Ultra-ultra-Large"
        };
        
        /**
         * Point sizes in the same order as sizeText, so index 5 "Medium" maps to 11.
         */
        static int[] sizeVals = {3,5,8,9,10,11,12,14,16,18,20};
        static String[] sizeCodes = {"UUS","US","XXS","XS","S","M","L","XL","XXL","UL","UUL"};
        /**
         * Fallback for unmatched text or codes; equals the "Small" entry.
         */
        static int defaultSize = 10;
        
        /**
         * Matching is exact and case-sensitive against the display text.
         */
        static public int getValueFromText(String txt){
            for(int i=0;i<sizeText.length;i++){
                if (sizeText[i].equals(txt)) return sizeVals[i];
            }
            return defaultSize;
        }

        public SizeCombo() {
            super(sizeText);
        }

        public int getValue(){
            // Assumes an item is selected, since the index is used directly.
            return sizeVals[getSelectedIndex()];
        }
        public static int getValueFromCode(String txt){
        	// Upper-casing makes the code match case-insensitive, so "xl" returns 14.
        	txt = txt.toUpperCase();
        	for (int i=0; i< sizeCodes.length; i++){
        		if (sizeCodes[i].equals(txt)) return sizeVals[i];
        	}
        	return defaultSize;
        }
        public String getCode(){
        	return sizeCodes[getSelectedIndex()];
        }
        /**
         * An unknown code leaves the current selection unchanged.
         */
        public void setCode(String txt){
        	txt = txt.toUpperCase();
        	for (int i=0; i<sizeCodes.length;i++){
        		if (sizeCodes[i].equals(txt)) setSelectedIndex(i);
        	}
        }

        /**
         * Only exact values select an entry; 13, for example, changes nothing.
         */
        public void setVal(int val){
            for(int i=0;i<sizeVals.length;i++){
                if (sizeVals[i] == val) setSelectedIndex(i);
            }
        }
        
        public void applySize(){
        	// Changes the static size read by SmartTable renderers on later paints.
        	SmartTable.FONT_SIZE = getValue();
        }

        /**
         * Wraps each display name in braces, giving "{Ultra-ultra Small}{Ultra-Small}..." with no
         * separators.
         */
        public static String getAllValues(){
            StringBuffer allValues = new StringBuffer("");
            for(int i=0;i<sizeText.length;i++){
                allValues.append("{" + sizeText[i]+ "}");
            }
            return allValues.toString();
        }
    }
