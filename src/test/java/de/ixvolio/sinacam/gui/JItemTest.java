/*
 * Tests the GUI items on their own, without a window or a link. Each item gets its setting plus
 * m_changed::add as callback, so m_changed lists every setting an item reported. The checks cover
 * the ecs frequency text, the matrix with its derived diagonal, the gain and black-range choosers,
 * the flare and iris mappings and the logarithmic slider.
 */
package de.ixvolio.sinacam.gui;

import static de.ixvolio.sinacam.FakeCamera.find;
import static de.ixvolio.sinacam.FakeCamera.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.SettingChub;
import de.ixvolio.sinacam.data.SettingDouble;
import de.ixvolio.sinacam.data.SettingLong;
import de.ixvolio.sinacam.data.SettingString;
import de.ixvolio.sinacam.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class JItemTest {

	private final List<AbstractSetting> m_changed = new ArrayList<AbstractSetting>();

	@Test
	public void ecsShowsTheFrequencyOfTheCurrentFps() {
		Settings settings = Settings.getInstance();
		settings.clear();
		SettingLong ecs = new SettingLong(null, "ecs", 0L);
		// With no fps setting, the frequency field, the item's second text field, shows '?'.
		JTextField frequency = find(new JItemNumberEcs(m_changed::add, ecs, settings), JTextField.class).get(1);
		assertEquals("?", frequency.getText());

		settings.update(Map.of("fps", "25p"));
		ecs = new SettingLong(null, "ecs", 0L);
		frequency = find(new JItemNumberEcs(m_changed::add, ecs, settings), JTextField.class).get(1);
		assertEquals("frame: 24.99 Hz, ", frequency.getText());
		ecs.setValue(1);
		assertEquals("frame: 25.01 Hz, ", frequency.getText());
		SettingString fps = (SettingString) settings.settings.get("fps");
		fps.setValue("50i");
		// An interlaced rate adds a field rate; the last case, 12p, leaves the field empty.
		assertEquals("frame: 25.03 Hz, field: 25.02 Hz", frequency.getText());
		fps.setValue("29,9p");
		assertEquals("frame: 29.98 Hz, ", frequency.getText());
		fps.setValue("12p");
		assertEquals("", frequency.getText());
	}

	@Test
	public void matrixDerivesTheDiagonalsAndWaitsForValidRows() {
		SettingChub chub = new SettingChub("chub",
				new Yaml().load("{matrix: {r_g: 1024, r_b: 512, g_r: 0, g_b: 0, b_r: -4096, b_g: 0}}"));
		List<JTextField> fields = find(new JItemMatrix(m_changed::add, chub.matrix, "Matrix"), JTextField.class);
		// The diagonal is derived, not stored: the first row gives 1 - (1024 + 512) / 4096 =
		// 0.625, and the third row, with b_r at -4096, gives 1 - (-1) = 2.0.
		assertEquals("0.625", fields.get(0).getText());
		assertEquals("1.0", fields.get(4).getText());
		assertEquals("2.0", fields.get(8).getText());

		// Changing the setting from code refreshes the derived field: 1 - 1024 / 4096 = 0.75.
		chub.matrix.r_b.setValue(0);
		assertEquals("0.75", fields.get(0).getText());

		// Text that is not a number makes the second row invalid. The first-row edit then still
		// stores 2048, but the second diagonal shows '?' and nothing is reported.
		type(fields.get(3), "abc");
		type(fields.get(1), "0.5");
		assertEquals(2048, chub.matrix.r_g.getValue());
		assertEquals("?", fields.get(4).getText());
		assertTrue(m_changed.isEmpty());

		type(fields.get(3), "0.25");
		assertEquals("0.5", fields.get(0).getText());
		assertEquals("0.75", fields.get(4).getText());
		// Once every row is valid, only the entry just typed is reported, not the earlier r_g
		// edit.
		assertEquals(List.of(chub.matrix.g_r), m_changed);
		assertEquals(1024, chub.matrix.g_r.getValue());

		// a missing entry counts as 0 and keeps its row valid
		chub = new SettingChub("chub", new Yaml().load("{matrix: {r_g: 0, r_b: 0, g_r: 0, g_b: 0, b_r: 0}}"));
		fields = find(new JItemMatrix(m_changed::add, chub.matrix, "Matrix"), JTextField.class);
		// b_g is absent, so the third diagonal is 1 - (0 + 0) = 1.0.
		assertEquals("1.0", fields.get(8).getText());
		m_changed.clear();
		type(fields.get(1), "0.5");
		assertEquals(List.of(chub.matrix.r_g), m_changed);
	}

	@Test
	public void gainAndBlackRangeStoreTheChosenIndex() {
		SettingLong gain = new SettingLong(null, "gain", 2L);
		JItemGain gainItem = new JItemGain(m_changed::add, gain);
		assertEquals("  0 dB", find(gainItem, JComboBox.class).get(0).getSelectedItem());
		// Choosing an entry stores its index as the value and reports the setting once.
		gainItem.m_chooser.setSelectedIndex(6);
		assertEquals(6, gain.getValue());
		assertEquals(List.of(gain), m_changed);
		gain.setValue(1);
		assertEquals(" -3 dB", find(gainItem, JComboBox.class).get(0).getSelectedItem());
		gain.setValue(9);
		m_changed.clear();

		SettingLong range = new SettingLong(null, "blackrange", 3L);
		JItemBlackRange rangeItem = new JItemBlackRange(m_changed::add, range);
		assertEquals("High", find(rangeItem, JComboBox.class).get(0).getSelectedItem());
		rangeItem.m_chooser.setSelectedIndex(1);
		assertEquals(1, range.getValue());
		assertEquals(List.of(range), m_changed);
		range.setValue(7);
		assertEquals("L Mid", find(rangeItem, JComboBox.class).get(0).getSelectedItem());
	}

	@Test
	public void flareMovesInStepsOf330() {
		SettingLong flare = new SettingLong(null, "flare", -1000L);
		JItemFlareRange item = new JItemFlareRange(m_changed::add, flare);
		// -1000 is about -3.03 steps of 330 and shows as -3.
		assertEquals(-3, item.m_dummy.getValue());

		item.m_dummy.getSlider().setValue(2);
		assertEquals(660, flare.getValue());
		flare.setValue(3300);
		// 3300 / 330 = 10 steps.
		assertEquals(10, item.m_dummy.getSlider().getValue());
		assertEquals(List.of(flare), m_changed);
	}

	@Test
	public void irisMapsRawCountsToApertures() {
		SettingLong iris = new SettingLong(null, "iris", 11748L);
		JItemIrisRange item = new JItemIrisRange(m_changed::add, iris);
		// Aperture = exp((32767 - raw) / 6800), so raw 11748 gives exp(3.09), about 22.
		assertEquals(22.0, item.m_dummy.getValue(), 0.01);

		item.m_dummy.getSlider().setFloatValue(1.0);
		// Aperture 1 is raw 32767, and 6800 counts below that is aperture e.
		assertEquals(32767, iris.getValue());
		iris.setValue(32767 - 6800);
		assertEquals(Math.E, item.m_dummy.getSlider().getFloatValue(), 0.01);
		assertEquals(List.of(iris), m_changed);
		// SettingDouble prints three significant digits in E notation.
		assertEquals("1.23E-4", new SettingDouble("iris", 1.2345E-4).getValueString());
	}

	@Test
	public void logarithmicSliderMapsValuesToPositionsAndBack() {
		JLogarithmicSlider slider = new JLogarithmicSlider(SwingConstants.HORIZONTAL, 10, 1, 100, 100000, true);
		// The float range 1 to 100 spreads logarithmically over positions 0 to 100000, so 10 sits
		// at log10(10) / log10(100) = half, position 50000.
		assertEquals(50000, slider.getValue());
		assertEquals(10, slider.getFloatValue(), 0.001);

		slider.setValue(25000);
		// Position 25000 is a quarter of the way, 10^(0.25 * 2) = sqrt(10).
		assertEquals(Math.sqrt(10), slider.getFloatValue(), 0.001);
		slider.setFloatValue(1000);
		// Values outside 1 to 100 clamp to the end positions.
		assertEquals(100000, slider.getValue());
		slider.setFloatValue(0.5);
		assertEquals(0, slider.getValue());
	}
}
