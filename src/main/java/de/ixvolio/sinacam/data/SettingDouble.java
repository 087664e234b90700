/*
 * Holds one floating-point setting with an optional range. When the value changes, it keeps a
 * bound text field and logarithmic slider in step and notifies the listener from AbstractSetting.
 * Setting an equal value leaves widgets and listener untouched.
 */
package de.ixvolio.sinacam.data;

import de.ixvolio.sinacam.gui.JLogarithmicSlider;

import javax.swing.JTextField;

public class SettingDouble extends AbstractSetting {

  private double m_value;
  private double m_min;
  private double m_max;
  private JTextField m_textfield;
  private JLogarithmicSlider m_slider;

  /**
   * Creates a setting with the given name and value.
   *
   * @param name the name of this setting.
   * @param value the initial value.
   */
  public SettingDouble(final String name, final double value) {
    super(name);

    // Min and max both 0 means no range; isRangeValid reports false until setMinMax sets two
    // different bounds.
    m_min = 0.0;
    m_max = 0.0;
    m_value = value;
  }

  public void setMinMax(final double min, final double max) {
    m_min = min;
    m_max = max;
  }

  public double getMin() {
    return m_min;
  }

  public double getMax() {
    return m_max;
  }

  public boolean isRangeValid() {
    return m_min != m_max;
  }

  public void setValue(final SettingDouble value) {
    if (value != null) {
      setValue(value.getValue());
    }
  }

  /**
   * The text field is refreshed with the shortened string from getValueString, while the slider
   * gets the full double.
   */
  public void setValue(final double value) {
    if (m_value != value) {
      m_value = value;
      if (m_textfield != null) {
        m_textfield.setText(getValueString());
      }
      if (m_slider != null) {
        m_slider.setFloatValue(getValue());
      }
      if (m_listener != null) {
        m_listener.onSettingChanged();
      }
    }
  }

  /**
   * Throws NumberFormatException for text that Double.parseDouble rejects.
   */
  public void setValue(final String value) {
    setValue(Double.parseDouble(value));
  }

  /**
   * Cuts rather than rounds: 3.14159 gives "3.14". 1.23456E-4 splits into "1.23456" and "E-4",
   * yielding "1.23E-4". Values with two or fewer decimals, like "2.5", are returned unchanged.
   */
  public String getValueString() {
    String tmp = Double.toString(m_value);
    // an exponent, as in "1.2345E-4", is kept behind the cut mantissa
    final int exp = tmp.indexOf('E');
    final String exponent = (exp < 0) ? "" : tmp.substring(exp);
    if (exp >= 0) {
      tmp = tmp.substring(0, exp);
    }

    // keep at most two decimal places
    final int idx = tmp.indexOf(".");
    if (idx > 0) {
      final int len = idx + 3;
      if (len < tmp.length()) {
        tmp = tmp.substring(0, idx + 3);
      }
    }

    return tmp + exponent;
  }

  public double getValue() {
    return m_value;
  }

  public void setTextField(final JTextField textfield) {
    m_textfield = textfield;
  }

  public JTextField getTextField() {
    return m_textfield;
  }

  public void setSlider(final JLogarithmicSlider slider) {
    m_slider = slider;
  }

  public JLogarithmicSlider getSlider() {
    return m_slider;
  }

  public void copyFrom(final SettingDouble other) {
    if (other != null) {
      setValue(other.getValue());
    }
  }

  /**
   * Adds no prefix, so a double setting contributes nothing to a parent's name path.
   */
  @Override
  public String encapsulate(final String sub) {
    return sub;
  }

  @Override
  public String toString() {
    return m_name + ": " + Double.toString(m_value);
  }
}
