/*
 * Callback for setting changes, which carries no details about the change.
 */
package de.ixvolio.sinacam.data;

public interface ISettingChangedListener
{
    public void onSettingChanged();
}
