package org.dortemex.ind.proclassify.evaluation;

import java.io.Serializable;

public abstract class LabeledItem extends ProjectItem implements Serializable {

  private static final long serialVersionUID2 = 5430535308978342089L;
  private String label;
  private boolean enabled;

  public LabeledItem(int type, String name, String label, boolean enabled) {
    super(type, name);
    this.label = label;
    this.enabled = enabled;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Equal when label and enabled match; type and name are ignored. Throws ClassCastException for
   * other types and NullPointerException for a null label.
   */
  public boolean equals(Object obj) {
    LabeledItem ti = (LabeledItem) obj;
    if (this.enabled == ti.enabled && this.getLabel().equals(ti.getLabel())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Uses the label only, so items that are equal share a hash code.
   */
  public int hashCode() {
    return getLabel().hashCode();
  }
}
