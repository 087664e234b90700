/*
 * Models one camera colour setting group read from a nested map. It holds five four-component
 * groups (r, g, b, m), a six-entry cross matrix and five scalar values, each stored as a
 * SettingLong. The constructor hands the map to parse, which creates a child per recognised key,
 * sets value ranges and leaves unnamed parts null. Children keep a back reference to this object,
 * so their toString output is prefixed through the encapsulate chain. For a setting named "chub",
 * a gamma component prints as "chub.gamma.r: 5". copyFrom later pushes values from another
 * instance into the existing children, which fires their change listeners.
 */
package de.ixvolio.sinacam.data;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

public class SettingChub extends AbstractSetting {

  /**
   * Holds the six off-diagonal entries of a colour matrix. An entry stays null when the parsed map
   * lacks it. No range is set on the entries, so their isRangeValid is false.
   */
  public static class Matrix extends AbstractSetting {
    public SettingLong r_g = null;
    public SettingLong r_b = null;

    public SettingLong g_r = null;
    public SettingLong g_b = null;

    public SettingLong b_r = null;
    public SettingLong b_g = null;

    private SettingChub m_parent;

    public Matrix(SettingChub parent, String name) {
      super(name);
      m_parent = parent;
    }

    /**
     * Copies entry by entry through setValue, which skips a null source entry. Every entry on this
     * object must be non-null, or the call throws a NullPointerException.
     */
    public void copyFrom(final Matrix other) {
      if (other != null) {
        r_g.setValue(other.r_g);
        r_b.setValue(other.r_b);

        g_r.setValue(other.g_r);
        g_b.setValue(other.g_b);

        b_r.setValue(other.b_r);
        b_g.setValue(other.b_g);
      }
    }

    /**
     * Prefixes its own name, then lets the parent add its name. "r_g: 3" under a matrix named
     * "matrix" in a setting named "chub" becomes "chub.matrix.r_g: 3".
     */
    @Override
    public String encapsulate(final String sub) {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final PrintStream tmp = new PrintStream(out);
      tmp.printf("%s.%s", m_name, sub);

      if (m_parent != null) {
        return m_parent.encapsulate(out.toString());
      }
      else {
        return out.toString();
      }
    }

    /**
     * Gives the full path form, for example "chub.matrix: {r_g: 3,}". It relies on a non-null
     * parent.
     */
    @Override
    public String toString() {
      return m_parent.encapsulate(toSubString());
    }

    /**
     * Lists only the entries that are present, each followed by a comma. A matrix with just r_g =
     * 3 gives "matrix: {r_g: 3,}".
     */
    public String toSubString() {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final PrintStream tmp = new PrintStream(out);
      tmp.printf("%s: {", m_name);
      if (r_g != null) {
        tmp.printf("r_g: %d,", r_g.getValue());
      }
      if (r_b != null) {
        tmp.printf("r_b: %d,", r_b.getValue());
      }

      if (g_r != null) {
        tmp.printf("g_r: %d,", g_r.getValue());
      }
      if (g_b != null) {
        tmp.printf("g_b: %d,", g_b.getValue());
      }

      if (b_r != null) {
        tmp.printf("b_r: %d,", b_r.getValue());
      }
      if (b_g != null) {
        tmp.printf("b_g: %d,", b_g.getValue());
      }
      tmp.printf("}");
      return out.toString();
    }
  }

  /**
   * Four-component group (r, g, b, m) used for gamma, bgamma, kneepoint, kneeslope and whiteclip.
   * parse gives each present component the range -99 to 99.
   */
  public static class MRGB extends AbstractSetting {
    public SettingLong r = null;
    public SettingLong g = null;
    public SettingLong b = null;
    public SettingLong m = null;

    private SettingChub m_parent;

    public MRGB(SettingChub parent, String name) {
      super(name);
      m_parent = parent;
    }

    /**
     * Same precondition as Matrix.copyFrom: all four components here must exist, while missing
     * ones in other are skipped.
     */
    public void copyFrom(final MRGB other) {
      if (other != null) {
        r.setValue(other.r);
        g.setValue(other.g);
        b.setValue(other.b);
        m.setValue(other.m);
      }
    }

    /**
     * Same two-level naming as Matrix.encapsulate: "m: 7" in group "gamma" under "chub" becomes
     * "chub.gamma.m: 7".
     */
    @Override
    public String encapsulate(final String sub) {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final PrintStream tmp = new PrintStream(out);
      tmp.printf("%s.%s", m_name, sub);

      if (m_parent != null) {
        return m_parent.encapsulate(out.toString());
      }
      else {
        return out.toString();
      }
    }

    @Override
    public String toString() {
      return m_parent.encapsulate(toSubString());
    }

    /**
     * Absent components are left out, so a gamma group with only r = 1 and m = 2 prints "gamma:
     * {r: 1,m: 2,}".
     */
    public String toSubString() {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final PrintStream tmp = new PrintStream(out);
      tmp.printf("%s: {", m_name);
      if (r != null) {
        tmp.printf("r: %d,", r.getValue());
      }
      if (g != null) {
        tmp.printf("g: %d,", g.getValue());
      }
      if (b != null) {
        tmp.printf("b: %d,", b.getValue());
      }
      if (m != null) {
        tmp.printf("m: %d,", m.getValue());
      }
      tmp.printf("}");
      return out.toString();
    }
  }

  /**
   * Each group stays null unless parse meets its key.
   */
  public MRGB gamma = null;
  public MRGB bgamma = null;
  public MRGB kneepoint = null;
  public MRGB kneeslope = null;
  public MRGB whiteclip = null;

  public Matrix matrix = null;

  /**
   * Scalars are also null until parse meets their key. A key that is present with a missing value
   * gets 0 through SettingLong.parseToLong.
   */
  public SettingLong gain;
  public SettingLong blackrange;
  public SettingLong saturation;
  public SettingLong iris;
  public SettingLong flare;

  /**
   * Creates the chub setting and parses its values from the given map.
   *
   * @param name the name of this setting.
   * @param data the parameters to parse.
   */
  public SettingChub(final String name, final Map<String, ?> data) {
    super(name);
    m_log.debug("--> " + name);
    parse(data);
  }

  /**
   * Top of the naming chain: it adds this setting's name and stops, since there is no parent to
   * pass to.
   */
  @Override
  public String encapsulate(final String sub) {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream tmp = new PrintStream(out);
    tmp.printf("%s.%s", m_name, sub);
    return out.toString();
  }

  /**
   * Prints every part in a fixed order with the matrix last. A null scalar is passed to %d as
   * null, which the formatter prints as "null".
   */
  @Override
  public String toString() {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream tmp = new PrintStream(out);
    tmp.printf("%s: {%s, %s, %s, %s, %s, "
         + "gain: %d, blackrange: %d, saturation: %d, iris: %d, flare: %d, %s}",
        m_name,
        // a part that the parsed map lacked shows as null
        gamma != null ? gamma.toSubString() : "gamma: null",
        bgamma != null ? bgamma.toSubString() : "bgamma: null",
        kneepoint != null ? kneepoint.toSubString() : "kneepoint: null",
        kneeslope != null ? kneeslope.toSubString() : "kneeslope: null",
        whiteclip != null ? whiteclip.toSubString() : "whiteclip: null",
        gain != null ? gain.getValue() : null, blackrange != null ? blackrange.getValue() : null,
        saturation != null ? saturation.getValue() : null, iris != null ? iris.getValue() : null,
        flare != null ? flare.getValue() : null,
        matrix != null ? matrix.toSubString() : "matrix: null");
    return out.toString();
  }

  /**
   * Walks the map's keys once, so parts are built in the map's iteration order. Unknown keys only
   * log a warning and are otherwise ignored.
   */
  private void parse(final Map<String, ?> data) {
    final Iterator<String> it = data.keySet().iterator();
    while (it.hasNext()) {
      final String key = it.next();
      if ("gamma".equals(key)
          || "bgamma".equals(key)
          || "kneepoint".equals(key)
          || "kneeslope".equals(key)
          || "whiteclip".equals(key)) {
        // The value must itself be a map; any other type fails with a ClassCastException at this
        // cast.
        @SuppressWarnings("unchecked")
        final Map<String, ?> yamlParameters = (Map<String, ?>) data.get(key);
        // The group is created before its components so they can hold it as their parent.
        MRGB tmp = new MRGB(this, key);

        // parseToLongSetting returns null for a missing or unsupported value. That is why each
        // range below is set only behind a null check.
        final SettingLong r = SettingLong.parseToLongSetting(tmp, "r", yamlParameters.get("r"));
        final SettingLong g = SettingLong.parseToLongSetting(tmp, "g", yamlParameters.get("g"));
        final SettingLong b = SettingLong.parseToLongSetting(tmp, "b", yamlParameters.get("b"));
        final SettingLong m = SettingLong.parseToLongSetting(tmp, "m", yamlParameters.get("m"));

        if (r != null) {
          r.setMinMax(-99, 99);
        }
        if (g != null) {
          g.setMinMax(-99, 99);
        }
        if (b != null) {
          b.setMinMax(-99, 99);
        }
        if (m != null) {
          m.setMinMax(-99, 99);
        }

        tmp.r = r;
        tmp.g = g;
        tmp.b = b;
        tmp.m = m;
        m_log.debug("----> " + tmp.toSubString());

        // Keys were already filtered above, so exactly one of these branches matches and stores
        // the finished group.
        if ("gamma".equals(key)) {
          gamma = tmp;
        }
        else if ("bgamma".equals(key)) {
          bgamma = tmp;
        }
        else if ("kneepoint".equals(key)) {
          kneepoint = tmp;
        }
        else if ("kneeslope".equals(key)) {
          kneeslope = tmp;
        }
        else if ("whiteclip".equals(key)) {
          whiteclip = tmp;
        }
      }
      else if ("matrix".equals(key)) {
        @SuppressWarnings("unchecked")
        final Map<String, ?> yamlParameters = (Map<String, ?>) data.get(key);
        // Assigned to the field first because each entry takes the matrix as its parent. Entries
        // get no range here.
        matrix = new Matrix(this, key);

        matrix.r_g = SettingLong.parseToLongSetting(matrix, "r_g", yamlParameters.get("r_g"));
        matrix.r_b = SettingLong.parseToLongSetting(matrix, "r_b", yamlParameters.get("r_b"));

        matrix.g_r = SettingLong.parseToLongSetting(matrix, "g_r", yamlParameters.get("g_r"));
        matrix.g_b = SettingLong.parseToLongSetting(matrix, "g_b", yamlParameters.get("g_b"));

        matrix.b_r = SettingLong.parseToLongSetting(matrix, "b_r", yamlParameters.get("b_r"));
        matrix.b_g = SettingLong.parseToLongSetting(matrix, "b_g", yamlParameters.get("b_g"));

        m_log.debug("----> " + matrix.toSubString());
      }
      else if ("gain".equals(key)) {
        // Uses the long constructor, so parseToLong maps a missing value to 0 and an unsupported
        // type to -1. The constructor's debug line is not written; the value is logged below
        // instead.
        gain = new SettingLong(this, key, SettingLong.parseToLong(data.get(key)));
        // Ranges differ per scalar: gain 0 to 6, blackrange 0 to 3, saturation -99 to 99, iris 0
        // to 32767, flare -32767 to 32767. setMinMax only stores them.
        gain.setMinMax(0, 6);
        m_log.debug("----> gain := " + gain.getValue());
      }
      else if ("blackrange".equals(key)) {
        blackrange = new SettingLong(this, key, SettingLong.parseToLong(data.get(key)));
        blackrange.setMinMax(0, 3);
        m_log.debug("----> blackrange := " + blackrange.getValue());
      }
      else if ("saturation".equals(key)) {
        saturation = new SettingLong(this, key, SettingLong.parseToLong(data.get(key)));
        saturation.setMinMax(-99, 99);
        m_log.debug("----> saturation := " + saturation.getValue());
      }
      else if ("iris".equals(key)) {
        iris = new SettingLong(this, key, SettingLong.parseToLong(data.get(key)));
        iris.setMinMax(0, 32767);
        m_log.debug("----> iris := " + iris.getValue());
      }
      else if ("flare".equals(key)) {
        flare = new SettingLong(this, key, SettingLong.parseToLong(data.get(key)));
        flare.setMinMax(-32767, 32767);
        m_log.debug("----> flare := " + flare.getValue());
      }
      else {
        m_log.warn("Unknown 'chub' option found! (key=" + key + ")");
      }
    }
  }

  /**
   * Copies the scalars first, then the groups and the matrix. Each target on this object must
   * exist, whereas null parts of other are skipped inside setValue and copyFrom. Every changed
   * value fires its own listener.
   */
  public void copyFrom(SettingChub other) {
    if (other != null) {
      gain.setValue(other.gain);
      blackrange.setValue(other.blackrange);
      saturation.setValue(other.saturation);
      iris.setValue(other.iris);
      flare.setValue(other.flare);

      gamma.copyFrom(other.gamma);
      bgamma.copyFrom(other.bgamma);
      kneepoint.copyFrom(other.kneepoint);
      kneeslope.copyFrom(other.kneeslope);
      whiteclip.copyFrom(other.whiteclip);
      matrix.copyFrom(other.matrix);
    }
  }
}
