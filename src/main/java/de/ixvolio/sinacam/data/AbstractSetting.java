/*
 * Base for named camera settings that pairs the raw setting name with a display name and can hold
 * one change listener. The constructor looks up the display name once in a fixed table, and both
 * names are never reassigned afterwards. Subclasses must supply encapsulate, which maps a message
 * string to a string.
 */
package de.ixvolio.sinacam.data;

import org.apache.log4j.Logger;

public abstract class AbstractSetting
{

    // --- Static members ---

    // Logger
    protected static Logger m_log = Logger.getLogger(AbstractSetting.class);

    // --- Public methods ---

    public AbstractSetting(final String name)
    {
        m_name = name;

        m_readable = null;

        // Linear search of the table, where the first row whose key equals the name wins, so
        // "gain" gives "Gain". The table is an instance field, but field initializers run before
        // this constructor body, so it is already filled here.
        for (int i=0; i<m_lookup.length; ++i)
        {
            final String[] entry = m_lookup[i];

            if (entry[0].equals(name))
            {
                m_readable = entry[1];
                break;
            }
        }

        // Names missing from the table, such as "foo", fall back to the raw name as the display
        // name. A null name stays null, because String.equals(null) is false for every row.
        if (m_readable==null)
        {
            m_readable = name;
        }
    }

    public String getName()
    {
        return m_name;
    }

    public String getReadableName()
    {
        return m_readable;
    }

    /**
     * Each subclass decides how to wrap a message; SettingBoolean returns it unchanged.
     */
    public abstract String encapsulate(final String message);

    /**
     * A listener is accepted only once. Registering the same instance again does nothing, while
     * any different one, null included, throws. If none is set yet, the argument is stored as is,
     * so passing null leaves the slot open.
     */
    public void setListener(final ISettingChangedListener listener)
    {
        if (m_listener!=null)
        {
            if (m_listener!=listener)
            {
                throw new RuntimeException("ERROR! Override ISettingChangedListener!");
            }
        }
        else
        {
            m_listener = listener;
        }
    }

    // --- Members ---

    // Member variables
    protected String m_name;
    /**
     * Display name from the lookup table, or the raw name when no row matches.
     */
    protected String m_readable;
    /**
     * The single registered listener, which stays null until setListener stores one.
     */
    protected ISettingChangedListener m_listener = null;

    // Lookup table of readable names
    private String[][] m_lookup =
    {
        {"as_exp_max" , "AutoShutter: Exposure Max" },
        {"as_exp_min" , "AutoShutter: Exposure Min" },
        {"as_area0"   , "AutoShutter: Area0"        },
        {"as_area1"   , "AutoShutter: Area1"        },
        {"as_lum"     , "AutoShutter: Luminance"    },
        {"as_coeff"   , "AutoShutter: Coeff"        },
        {"atw_on"     , "Auto-Whitebalance (on/off)"},
        {"bbred"      , "Black Balance: Red"        },
        {"bbblue"     , "Black Balance: Blue"       },
        {"black_gamma_on", "Black Gamma (on/off)"   },
        {"blevel2"    , "Black Level Head 1>2"      },
        {"blevel"     , "Black Level"               },
        {"capturerate", "Capture Rate"              },
        {"chub"       , "Base Unit Settings"        },
        {"chu1"       , "Head 1 Settings"           },
        {"chu2"       , "Head 2 Settings"           },
        {"chu_bars_on", "Camera Head Bars (on/off)" },
        {"close"      , "Close Button (on/off)"     },
        {"detailing"  , "Detailing"                 },
        {"dvimode"    , "DVI Mode"                  },
        {"ecs"        , "Extended Clear Scan"       },
        {"ecs_on"     , "Ext. Clear Scan (on/off)"  },
        {"exposure"   , "Exposure Trigger"          },
        {"flare_on"   , "Flare Button (on/off)"     },
        {"fps"        , "Frames Per Second"         },
        {"gain"       , "Gain"                      },
        {"gammalut"   , "Gamma & CM"                },
        {"gamma_on"   , "Gamma (on/off)"            },
        {"hflip"      , "Horizontal Flip"           },
        {"irismode"   , "Iris Mode"                 },
        {"knee_on"    , "Knee (on/off)"             },
        {"manwbr0"    , "Man.Whitebalance: Red0"    },
        {"manwbb0"    , "Man.Whitebalance: Blue0"   },
        {"manwbr1"    , "Man.Whitebalance: Red1"    },
        {"manwbb1"    , "Man.Whitebalance: Blue1"   },
        {"parameters" , "Parameter Description"     },
        {"recflag"    , "REC Flag"                  },
        {"remoteif"   , "Remote Interface"          },
        {"shutter"    , "Shutter"                   },
        {"shutter_on" , "Shutter (on/off)"          },
        {"scp_online" , "Sony Control Protocol (on/off)"},
        {"test1_on"   , "Test Screen (Base Bars) (on/off)"},
        {"timecode"   , "Time Code"                 },
        {"user_matrix_on", "User Matrix (on/off)"   },
        {"wlevel"     , "White Level Head 1"        },
        {"wlevel2"    , "White Level Head 2"        },
        {"wb"         , "White Balance"             },
        {"whiteclip_on", "Whiteclip (on/off)"       },
    };
}
