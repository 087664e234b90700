/*
 * Edits a 3x3 colour matrix whose six off-diagonal entries are SettingLong values in fixed point,
 * where 4096 means 1.0. Each field shows value / 4096 as a float. The diagonal entries are not
 * settings; they are derived so that each row sums to 4096. Pressing Enter in an off-diagonal
 * field writes its setting and recomputes the diagonals. The parent is told only if all three rows
 * parsed. External changes to the registered settings also recompute the diagonals.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.data.ISettingChangedListener;
import de.ixvolio.sinacam.data.SettingChub;
import de.ixvolio.sinacam.data.SettingLong;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class JItemMatrix extends JPanel implements ISettingChangedListener {
	private static final long                                   serialVersionUID   = -7200098980258860242L;

	/**
	 * Keys are the nine cell names; updatePrimaryColors looks fields up by these exact strings, so
	 * a renamed key makes get return null.
	 */
	private HashMap<String, JItemMatrixTextField>               m_textfields    = new HashMap<String, JItemMatrixTextField>();

	private IGuiElementChangeListener                           m_parent;
	private SettingChub.Matrix                                  m_data;

	public JItemMatrix(IGuiElementChangeListener parent, SettingChub.Matrix data, String name) {
		m_parent = parent;
		m_data = data;

		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		setBorder(new TitledBorder(new DashedBorder(), name));

		// Diagonal cells get no setting, which makes them read-only. Off-diagonals missing from
		// data likewise show 0 and are read-only.
		JPanel r_r = createMatrixTextFieldPanel("r_r", null);
		JPanel r_g = createMatrixTextFieldPanel("r_g", data.r_g);
		JPanel r_b = createMatrixTextFieldPanel("r_b", data.r_b);
		JPanel g_r = createMatrixTextFieldPanel("g_r", data.g_r);
		JPanel g_g = createMatrixTextFieldPanel("g_g", null);
		JPanel g_b = createMatrixTextFieldPanel("g_b", data.g_b);
		JPanel b_r = createMatrixTextFieldPanel("b_r", data.b_r);
		JPanel b_g = createMatrixTextFieldPanel("b_g", data.b_g);
		JPanel b_b = createMatrixTextFieldPanel("b_b", null);

		JPanel panel_r = new JPanel();
		JPanel panel_g = new JPanel();
		JPanel panel_b = new JPanel();

		panel_r.add(r_r);
		panel_r.add(r_g);
		panel_r.add(r_b);

		panel_g.add(g_r);
		panel_g.add(g_g);
		panel_g.add(g_b);

		panel_b.add(b_r);
		panel_b.add(b_g);
		panel_b.add(b_b);

		add(panel_r);
		add(panel_g);
		add(panel_b);

		// Listeners are attached only after all nine fields exist, because onSettingChanged reads
		// every field by name.
		if (data.r_g != null)
			data.r_g.setListener(this);
		if (data.r_b != null)
			data.r_b.setListener(this);
		if (data.g_r != null)
			data.g_r.setListener(this);
		if (data.g_b != null)
			data.g_b.setListener(this);
		if (data.b_r != null)
			data.b_r.setListener(this);
		if (data.b_g != null)
			data.b_g.setListener(this);

		// Fills the diagonals from the initial off-diagonal values before the panel is shown.
		updatePrimaryColors();
	}

	/**
	 * Called by a field after its setting was already written. If any row fails to parse, the
	 * parent is not notified even though the setting changed.
	 */
	public void onChange(SettingLong source){
		if (updatePrimaryColors())
			m_parent.onItemChanged(source);  
	}

	@Override
	public void onSettingChanged() {
		// Only refreshes the diagonals; nothing is forwarded to the parent here.
		updatePrimaryColors();
	}

	private JPanel createMatrixTextFieldPanel(String name, SettingLong setting){
		JItemMatrixTextField text = new JItemMatrixTextField(this, setting);
		m_textfields.put(name, text);
		if (setting != null)
			setting.setTextField(text);
		JLabel label = new JLabel(name + ": ");
		label.setHorizontalAlignment(SwingConstants.TRAILING);
		label.setLabelFor(text);

		JPanel panel = new JPanel(new FlowLayout());
		panel.add(label);
		panel.add(text);

		return panel;
	}

	/**
	 * Returns false if any row has text that does not parse. That row's diagonal shows "?", while
	 * the other rows still update.
	 */
	private boolean updatePrimaryColors(){
		boolean valid = true;

		//update r_r
		try {
			long r_g = JItemMatrixTextField.FLOAT2LONG(m_textfields.get("r_g").getText());
			long r_b = JItemMatrixTextField.FLOAT2LONG(m_textfields.get("r_b").getText());

			// Example: r_g text "0.25" is 1024 and r_b "0.125" is 512, so r_r = 4096 - 1024 - 512
			// = 2560, shown as "0.625".
			long r_r = 4096 - r_g - r_b;
			// setTextRaw is used because the overridden setText would reparse the float string as
			// a raw long.
			m_textfields.get("r_r").setTextRaw(JItemMatrixTextField.LONG2STRING(r_r));
		} catch (NumberFormatException e1) {
			valid = false;
			m_textfields.get("r_r").setTextRaw("?");
		}

		//update g_g
		try {
			long g_r = JItemMatrixTextField.FLOAT2LONG(m_textfields.get("g_r").getText());
			long g_b = JItemMatrixTextField.FLOAT2LONG(m_textfields.get("g_b").getText());

			long g_g = 4096 - g_r - g_b;
			m_textfields.get("g_g").setTextRaw(JItemMatrixTextField.LONG2STRING(g_g));
		} catch (NumberFormatException e1) {
			valid = false;
			m_textfields.get("g_g").setTextRaw("?");
		}

		//update b_b
		try {
			long b_r = JItemMatrixTextField.FLOAT2LONG(m_textfields.get("b_r").getText());
			long b_g = JItemMatrixTextField.FLOAT2LONG(m_textfields.get("b_g").getText());

			long b_b = 4096 - b_r - b_g;
			m_textfields.get("b_b").setTextRaw(JItemMatrixTextField.LONG2STRING(b_b));
		} catch (NumberFormatException e1) {
			valid = false;
			m_textfields.get("b_b").setTextRaw("?");
		}

		return valid;
	}

	private static class JItemMatrixTextField extends JTextField implements ActionListener {

		private static final long serialVersionUID    = 1L;
		private JItemMatrix       m_parent            = null;
		private SettingLong       m_setting       = null;

		private static float SETTING2FLOAT(SettingLong setting){
			if (setting != null)
				return LONG2FLOAT(setting.getValue());        
			else
				return 0;
		}

		private static float LONG2FLOAT(long setting){
			// Example: 4096 becomes 1.0f and 2048 becomes 0.5f.
			return setting / 4096.0f;
		}

		private static String SETTING2STRING(SettingLong setting){
			return Float.toString(SETTING2FLOAT(setting));
		}

		private static String LONG2STRING(long setting){
			return Float.toString(LONG2FLOAT(setting));
		}

		private static long FLOAT2LONG(String text){
			float tmp = Float.parseFloat(text);
			// The cast truncates toward zero, so "0.0001" gives 0.4096 and then 0. Unparseable
			// text throws NumberFormatException, which the callers catch.
			return (long)(tmp * 4096);        	
		}

		public JItemMatrixTextField(JItemMatrix parent, SettingLong setting){
			super(8);
			// A missing off-diagonal shows 0, so its row still adds up. Diagonal fields show 0
			// until updatePrimaryColors overwrites them.
			setTextRaw(SETTING2STRING(setting));
			m_parent = parent;
			m_setting = setting;
			if (setting == null)
				setEditable(false);
			addActionListener(this);
		}

		/**
		 * Incoming text is treated as a raw long string and shown as its float, so "2048" displays
		 * "0.5". Text that does not parse leaves the field as it was and is reported.
		 */
		@Override
		public void setText(String text){
			try {
				String tmp =  LONG2STRING(SettingLong.parseStr2Long(text));
				setTextRaw(tmp);
			} catch (NumberFormatException e1) {
				GuiElementLong.printInvalidNumber();
			}
		}

		public void setTextRaw(String text){
			super.setText(text);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				// Enter reads the displayed float text, not a raw value.
				long newValue = FLOAT2LONG(getText());
				// The setting is written, and the parent notified, only when the truncated value
				// actually differs.
				// Read-only fields have no setting and write nothing.
				if (m_setting != null && newValue != m_setting.getValue()){
					m_setting.setValue(newValue);                
					m_parent.onChange(m_setting);
				}
			} catch (NumberFormatException e1) {
				GuiElementLong.printInvalidNumber();
			}
		}
	}
}
