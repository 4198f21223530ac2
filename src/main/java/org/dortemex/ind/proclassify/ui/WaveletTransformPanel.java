/*
 * A settings page titled "Wavelet Transform" that adds no controls, so saveSettings has nothing to
 * store.
 */
package org.dortemex.ind.proclassify.ui;

public class WaveletTransformPanel extends SettingsPanel 
{
    public WaveletTransformPanel(ProClassify classifier) 
    {
        super(classifier);
    }

    public String getPanelTitle() 
    {
        return "Wavelet Transform";
    }
    
    public void saveSettings()
    {
    }
}
