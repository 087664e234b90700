/*
 * Holds one text setting that may be bound to a combo box. Setting a new value selects the
 * matching combo entry and notifies the listener. parseToString turns parsed map values into the
 * stored text.
 */
package de.ixvolio.sinacam.data;

import javax.swing.JComboBox;

public class SettingString extends AbstractSetting {

  /**
   * Numbers become lowercase hex text, so Integer 255 gives "0xff". null gives the empty string,
   * and other types give their toString.
   */
  public static String parseToString(final Object o) {
    if (o instanceof String) {
      return (String) o;
    }
    else if (o instanceof Integer) {
      return "0x" + Integer.toHexString((Integer) o);
    }
    else if (o instanceof Long) {
      return "0x" + Long.toHexString((Long) o);
    }
    else if (o == null) {
      return "";
    }
    else {
      return o.toString();
    }
  }

  private String m_value;
  private JComboBox<String> m_combo;

  /**
   * Creates a setting with the given name and value.
   *
   * @param name the name of this setting.
   * @param value the initial value.
   */
  public SettingString(final String name, final String value) {
    super(name);

    m_log.debug("--> " + name + " := \"" + value + "\"");
    m_value = value;
  }

  public SettingString(final String name, final Object value) {
    super(name);
    m_value = parseToString(value);

    m_log.debug("--> " + name + " := \"" + m_value + "\"");
  }

  public String getValue() {
    return m_value;
  }

  /**
   * A null value is rejected with a NullPointerException before anything changes.
   */
  public void setValue(final String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    else {
      // Nothing happens when the text equals the current value.
      if ((value != m_value) || !m_value.equals(value)) {
        m_value = value;
        if (m_combo != null) {
          // Searches the items in order and selects the first equal one. When none matches, only
          // an error line is printed; the value stays stored and the listener below still fires.
          if (!value.equals(m_combo.getSelectedItem())) {
            boolean found = false;

            final int size = m_combo.getItemCount();
            for (int i = 0; i < size; i++) {
              if (value.equals(m_combo.getItemAt(i))) {
                m_combo.setSelectedIndex(i);
                m_combo.repaint();

                found = true;
                break;
              }
            }

            if (!found) {
              System.out.println("ERROR! got invalid setting! (" + getName() + ":=" + value + ")");
            }
          }
        }
        if (m_listener != null) {
          m_listener.onSettingChanged();
        }
      }
    }
  }

  public void setComboBox(final JComboBox<String> combo) {
    m_combo = combo;
  }

  public JComboBox<String> getComboBox() {
    return m_combo;
  }

  public void copyFrom(final SettingString other) {
    if (other != null) {
      setValue(other.getValue());
    }
  }

  /**
   * Adds no prefix; the name appears only in toString, as name: "value".
   */
  @Override
  public String encapsulate(final String sub) {
    return sub;
  }

  @Override
  public String toString() {
    return m_name + ": \"" + m_value + "\"";
  }
}
