/*
 * Stacks the binning, KS-test and CV-restriction settings panels in one GridBag column, each
 * framed by a titled border taken from its own getPanelTitle, and saves them as a unit.
 */
package org.dortemex.ind.proclassify.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

public class DimensionReductionPanel extends SettingsPanel {
	private SettingsPanel[] panels;
	
	public DimensionReductionPanel(ProClassify classifier) {
		super(classifier);
		panels = new SettingsPanel[] { new BinningPanel(classifier),
			                           new KSTestPanel(classifier),
			                           new CvRestrictionPanel(classifier) };
		
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.weightx = 1.0;
		c.weighty = 0;
		for (int i = 0; i < panels.length; i++) {
			c.gridy = i + 1;
			// All rows have weighty 0 except the last, so any spare height goes to the CV panel
			// and the others stay packed at the top.
			if (i == panels.length - 1) {
				c.weighty = 1;	// last one stretches vertically
			}
			SettingsPanel panel = panels[i];
			this.add(panel, c);
			panel.setBorder(BorderFactory.createTitledBorder(panel.getPanelTitle()));
		}
	}
	
	@Override
	public String getPanelTitle() {
		return "Dimension Reduction";
	}

	@Override
	public void saveSettings() {
		for (int i = 0; i < panels.length; i++) {
			// Panels save in display order; if one throws, the later ones are skipped, while the
			// earlier ones' saveSettings have already run.
			panels[i].saveSettings();
		}
	}

}
