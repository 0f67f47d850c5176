/*
 * Configures a boolean column with no options: setCol only keeps the definition, and
 * updateColDetails creates one if none was set and marks it boolean.
 */
package com.evrevo.random;

@SuppressWarnings("serial")
class BooleanColPanel extends RandomColPanel {

	public BooleanColPanel(GenerateRandomDialog grdview) {
		super(grdview);
		uiInit();
	}

	public void uiInit() {
	}

	@Override
	void enableControls() {
	}

	@Override
	void setCol(RandomColumnDefinition rcd) {
		randomCol = rcd;
	}

	@Override
	RandomColumnDefinition updateColDetails() {
		if (randomCol == null) {
			randomCol = new RandomColumnDefinition();
		}
		// boolean column type
		randomCol.setColType(RandomColumnDefinition.TYPE_BOOLEAN);
		return randomCol;
	}

}
