/*
 * Holds one integer setting with an optional range, a decimal or hexadecimal display mode and a
 * link to an enclosing setting whose encapsulate prefixes its toString. Static helpers turn parsed
 * map values into longs or new settings. Changing the value refreshes any bound text field and
 * slider and notifies the listener.
 */
package de.ixvolio.sinacam.data;

import javax.swing.JSlider;
import javax.swing.JTextField;

public class SettingLong extends AbstractSetting {
  /**
   * Accepts String, Integer and Long. null gives 0 and any other type gives -1, while a malformed
   * string throws NumberFormatException.
   */
  public static long parseToLong(final Object o) {
    if (o instanceof String) {
      return Long.parseLong((String) o);
    }
    else if (o instanceof Integer) {
      return (int) o;
    }
    else if (o instanceof Long) {
      return (long) o;
    }
    else if (o == null) {
      return 0;
    }
    else {
      return -1;
    }
  }

  /**
   * Unlike parseToLong, it returns null for null or any other type, so callers must check the
   * result.
   */
  public static SettingLong parseToLongSetting(final AbstractSetting parent, final String name, final Object o) {
    if (o instanceof String) {
      return new SettingLong(parent, name, Long.parseLong((String) o));
    }
    else if (o instanceof Integer) {
      return new SettingLong(parent, name, (int) o);
    }
    else if (o instanceof Long) {
      return new SettingLong(parent, name, (long) o);
    }
    else {
      return null;
    }
  }

  /**
   * Hex text is read as unsigned, so "0xffffffffffffffff" becomes -1. Decimal text goes through
   * Long.parseLong.
   */
  public static long parseStr2Long(final String str) {
    if (str.startsWith("0x") || str.startsWith("0X")) {
      return Long.parseUnsignedLong(str.substring(2), 16);
    }
    else {
      return Long.parseLong(str);
    }
  }

  private long m_value;
  private long m_min;
  private long m_max;
  private JTextField m_textfield;
  private JSlider m_slider;
  private AbstractSetting m_parent;
  private boolean m_hexView = false;

  /**
   * Creates a setting with the given parent, name and value.
   *
   * @param parent the enclosing setting, may be null.
   * @param name the name of this setting.
   * @param value the initial value.
   */
  public SettingLong(final AbstractSetting parent, final String name, final long value) {
    super(name);

    m_min = 0;
    m_max = 0;
    m_parent = parent;
    m_value = value;
  }

  /**
   * Routes the value through parseToLong, so null becomes 0 and an unsupported type becomes -1.
   */
  public SettingLong(final AbstractSetting parent, final String name, final Object value) {
    super(name);

    m_min = 0;
    m_max = 0;
    m_parent = parent;
    m_value = parseToLong(value);
    m_log.debug("--> " + name + " := " + getValueString());
  }

  public void setMinMax(final long min, final long max) {
    m_min = min;
    m_max = max;
  }

  public long getMin() {
    return m_min;
  }

  public long getMax() {
    return m_max;
  }

  /**
   * Min equal to max, as right after construction, means no range has been set.
   */
  public boolean isRangeValid() {
    return m_min != m_max;
  }

  public void setValue(final SettingLong value) {
    if (value != null) {
      setValue(value.getValue());
    }
  }

  /**
   * The slider takes an int, so the value is cast down before it is set.
   */
  public void setValue(final long value) {
    if (m_value != value) {
      m_value = value;
      if (m_textfield != null) {
        m_textfield.setText(getValueString());
      }
      if (m_slider != null) {
        m_slider.setValue((int) getValue());
      }
      if (m_listener != null) {
        m_listener.onSettingChanged();
      }
    }
  }

  public void setValue(final String value) {
    // The display mode is set before the value, so the text field refresh inside setValue(long)
    // already uses the new format. An unchanged value refreshes nothing. For example, "0xff"
    // stores 255 and shows "0xff".
    if (value.startsWith("0x") || value.startsWith("0X")) {
      m_hexView = true;
      // unsigned, so that the two's complement that getValueString shows reads back
      setValue(Long.parseUnsignedLong(value.substring(2), 16));
    }
    else {
      m_hexView = false;
      setValue(Long.parseLong(value));
    }
  }

  public String getValueString() {
    if (m_hexView) {
      return "0x" + Long.toHexString(m_value);
    }
    else {
      return Long.toString(m_value);
    }
  }

  public long getValue() {
    return m_value;
  }

  public void setTextField(final JTextField textfield) {
    m_textfield = textfield;
  }

  public JTextField getTextField() {
    return m_textfield;
  }

  public void setSlider(final JSlider slider) {
    m_slider = slider;
  }

  public JSlider getSlider() {
    return m_slider;
  }

  public void copyFrom(final SettingLong other) {
    if (other != null) {
      setValue(other.getValue());
    }
  }

  @Override
  public String encapsulate(final String sub) {
    return sub;
  }

  @Override
  public String toString() {
    if (m_parent != null) {
      return m_parent.encapsulate(toSubString());
    }
    else {
      return toSubString();
    }
  }

  /**
   * Formats the value as an int, for example "r: 5" or, in hex mode, "r: 0xff".
   */
  public String toSubString() {
    if (m_hexView) {
      return m_name + ": 0x" + Integer.toHexString((int) m_value);
    }
    else {
      return m_name + ": " + Integer.toString((int) m_value);
    }
  }
}
