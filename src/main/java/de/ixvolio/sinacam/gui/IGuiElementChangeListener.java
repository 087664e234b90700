/*
 * Callback through which a GUI element reports which setting changed.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.data.AbstractSetting;

public interface IGuiElementChangeListener {

	public void onItemChanged(AbstractSetting setting);	

}
