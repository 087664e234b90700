/*
 * Builds the editor panel for a chub group, adding a control only for each sub-part that is not
 * null. The top row holds one titled master/red/green/blue panel per curve. The second row stacks
 * the gain, black range, saturation, iris and flare controls beside the matrix editor. Every
 * control reports to this element.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.SettingChub;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class GuiElementChub extends AbstractGuiElement implements IGuiElementChangeListener
{
	private static final long	serialVersionUID	= 1L;

	public GuiElementChub(final ConfigTool parent, final SettingChub setting)
	{
		super(parent, setting);

		JPanel mrgb = new JPanel(new FlowLayout()); // MRGB
		if(setting.gamma != null)
		{
			mrgb.add(createMRGB(setting.gamma, "Gamma"));
		}
		if(setting.bgamma != null)
		{
			mrgb.add(createMRGB(setting.bgamma, "Black Gamma"));
		}
		if(setting.kneepoint != null)
		{
			mrgb.add(createMRGB(setting.kneepoint, "Knee Point"));
		}
		if(setting.kneeslope != null)
		{
			mrgb.add(createMRGB(setting.kneeslope, "Knee Slope"));
		}
		if(setting.whiteclip != null)
		{
			mrgb.add(createMRGB(setting.whiteclip, "White Clip"));
		}

		JPanel gbsif = new JPanel();
		gbsif.setLayout(new BoxLayout(gbsif, BoxLayout.PAGE_AXIS));
		if(setting.gain != null)
		{
			gbsif.add(new JItemGain(this, setting.gain, "Gain"));
		}
		if(setting.blackrange != null)
		{
			gbsif.add(new JItemBlackRange(this, setting.blackrange, "Black Gamma Range"));
		}
		if(setting.saturation != null)
		{
			gbsif.add(new JItemRange(this, setting.saturation, "Saturation"));
		}
		if(setting.iris != null)
		{
			gbsif.add(new JItemIrisRange(this, setting.iris, "Iris"));
		}
		if(setting.flare != null)
		{
			String name;
			// Only the "chub" key labels its flare control as also covering white balance head 2.
			if("chub".equals(setting.getName()))
				name = "Flare (or White Balance Head 2)";
			else
				name = "Flare";

			gbsif.add(new JItemFlareRange(this, setting.flare, name));
		}

		JPanel gbsifAndMatrix = new JPanel(); // GBSIF/Matrix

		gbsifAndMatrix.add(gbsif);
		// fixed space between GBSIF and Matrix
		gbsifAndMatrix.add(Box.createHorizontalStrut(10));

		if(setting.matrix != null)
		{
			gbsifAndMatrix.add(new JItemMatrix(this, setting.matrix, "Matrix"));
		}

		JPanel outer = new JPanel();

		outer.setLayout(new BoxLayout(outer, BoxLayout.PAGE_AXIS));
		outer.setBorder(new TitledBorder(new LineBorder(Color.GRAY), setting.getReadableName() + ": "));

		outer.add(mrgb);
		outer.add(gbsifAndMatrix);
		
		add(outer, BorderLayout.CENTER);
	}

	private JPanel createMRGB(final SettingChub.MRGB data, final String name)
	{
		JPanel panel = new JPanel(new FlowLayout());
		// Each curve panel gets its own dashed, titled border so the four values of one curve
		// group visually.
		panel.setBorder(new TitledBorder(new DashedBorder(), name));

		panel.add(new JItemRange(this, data.m, "Master", 1));
		panel.add(new JItemRange(this, data.r, "Red", 1));
		panel.add(new JItemRange(this, data.g, "Green", 1));
		panel.add(new JItemRange(this, data.b, "Blue", 1));

		return panel;
	}

	@Override
	public void onItemChanged(final AbstractSetting source)
	{
		try
		{
			// Unlike the single-value elements, this sends the setting the control reports as
			// changed, not getSetting().
			m_parent.sina().set(source);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
