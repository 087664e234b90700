package de.ixvolio.sinacam.data;

/**
 * Listener who informs when settings reset or save is finished
 * 
 * 
 */
public interface SettingsListener
{
	/**
	 * Called after an update containing factory_reset, if a listener is set.
	 */
	void onResetToFactorySettingsFinished();
	
	/**
	 * Called after an update containing save.
	 */
	void onSaveFinished();
}
