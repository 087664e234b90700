/*
 * Tests the Settings singleton and the value types it holds: partial updates by dotted keys,
 * command replies reaching the listener, and the completeness flag. It also checks how
 * SettingLong, SettingBoolean and SettingString parse and print values. setUp clears the shared
 * instance before each test.
 */
package de.ixvolio.sinacam.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixvolio.sinacam.ConfigTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class SettingsTest {

	private final Settings m_settings = Settings.getInstance();

	@Before
	public void setUp() {
		m_settings.clear();
	}

	private void update(String document) {
		m_settings.update(new Yaml().load(document));
	}

	@Test
	public void dottedKeysChangeOnlyTheirPart() {
		new ConfigTool().getInitialDataByTestfile();
		SettingChub chub = (SettingChub) m_settings.settings.get("chub");
		SettingChub chu1 = (SettingChub) m_settings.settings.get("chu1");

		// Dotted keys change one part of a group and leave its siblings at the test data's values;
		// an unknown top-level key is dropped, not added.
		update("{chub.gamma.r: 5, chub.matrix.g_b: -7, chu1.iris: 20000, nonsense: 1}");

		assertEquals(5, chub.gamma.r.getValue());
		assertEquals(-7, chub.matrix.g_b.getValue());
		assertEquals(20000, chu1.iris.getValue());
		assertEquals(0, chub.gamma.g.getValue());
		assertEquals(2, chub.gain.getValue());
		assertEquals(32767, chub.iris.getValue());
		assertEquals("chub.matrix.g_b: -7", chub.matrix.g_b.toString());
		assertFalse(m_settings.settings.containsKey("nonsense"));
	}

	@Test
	public void commandsCallTheListener() {
		List<String> calls = new ArrayList<String>();
		// Sent before any listener is set, so it must not show up in calls.
		update("{save: /flash/sina.cfg}");
		m_settings.setSettingsListener(new SettingsListener() {
			public void onResetToFactorySettingsFinished() {
				calls.add("reset");
			}

			public void onSaveFinished() {
				calls.add("save");
			}
		});

		update("{save: /flash/sina.cfg, factory_reset: 1, blevel: 3}");

		// The reset callback comes before save even though save comes first in the document, and
		// blevel triggers neither.
		assertEquals(List.of("reset", "save"), calls);
	}

	@Test
	public void completeOnlyWithParametersUntilCleared() {
		update("{blevel: 3}");
		// Plain values do not make the set complete; waitForComplete returns false once its wait
		// runs out.
		assertFalse(m_settings.waitForComplete(20));

		// Only a parameters entry marks the set complete, and descriptions for names that have no
		// setting are kept.
		update("{parameters: {wb: [{name: 3200K}], mystery: [{name: x}]}}");
		assertTrue(m_settings.isComplete());
		assertEquals("x", m_settings.description.get("mystery").get(0).getName());

		m_settings.clear();
		assertFalse(m_settings.isComplete());
		assertTrue(m_settings.settings.isEmpty());
	}

	@Test
	public void longReadsHexAndDecimalAndShowsAsEntered() {
		SettingLong ecs = new SettingLong(null, "ecs", 0L);
		// Hex is read with a 0x prefix and shown the way it was entered, not converted to decimal.
		ecs.setValue("0x1f");
		assertEquals(31, ecs.getValue());
		assertEquals("0x1f", ecs.getValueString());
		assertEquals("ecs: 0x1f", ecs.toString());
		ecs.setValue("-12");
		assertEquals("-12", ecs.getValueString());
		assertEquals(31, SettingLong.parseStr2Long("0X1F"));
		assertEquals(0, SettingLong.parseToLong(null));
		// A non-integral number gives -1 here and no setting at all from parseToLongSetting.
		assertEquals(-1, SettingLong.parseToLong(2.5));
		assertEquals(null, SettingLong.parseToLongSetting(null, "x", 2.5));
		try {
			// Hex digits without 0x are refused, and the previous value stays.
			ecs.setValue("1f");
			fail();
		} catch (NumberFormatException e) {
			assertEquals(-12, ecs.getValue());
		}
	}

	@Test
	public void booleanReadsNumbersAndTheTextTrue() {
		assertTrue(SettingBoolean.parseToBoolean("true"));
		assertTrue(SettingBoolean.parseToBoolean(1));
		assertTrue(SettingBoolean.parseToBoolean(2L));
		assertFalse(SettingBoolean.parseToBoolean(0));
		// Only the text true and nonzero integer numbers count; the text 1 and Boolean.TRUE do
		// not.
		assertFalse(SettingBoolean.parseToBoolean("1"));
		assertFalse(SettingBoolean.parseToBoolean(Boolean.TRUE));
		assertFalse(SettingBoolean.parseToBoolean(null));
		assertEquals("knee_on: 1", new SettingBoolean("knee_on", 1).toString());
	}

	@Test
	public void stringShowsNumbersAsHexAndRefusesNull() {
		// Integers of either width show as hex and null as an empty text; other numbers keep their
		// plain form.
		assertEquals("0xff", SettingString.parseToString(255));
		assertEquals("0xff", SettingString.parseToString(255L));
		assertEquals("", SettingString.parseToString(null));
		assertEquals("2.5", SettingString.parseToString(2.5));
		SettingString wb = new SettingString("wb", (Object) "5600K");
		assertEquals("wb: \"5600K\"", wb.toString());
		try {
			wb.setValue(null);
			fail();
		} catch (NullPointerException e) {
			assertEquals("5600K", wb.getValue());
		}
	}
}
