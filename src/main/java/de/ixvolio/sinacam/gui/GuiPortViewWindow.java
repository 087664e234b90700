package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.comm.PortView;
import de.ixvolio.sinacam.comm.PortViewEntry;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 *
 * This class represents the detect window of all available sinaCAM's in the
 * network.
 *
 * A double click on a item of the listed sinaCAM's will start the configuration
 * tool..
 *
 *
 */
public class GuiPortViewWindow extends JFrame implements WindowListener, ActionListener, MouseListener {

	private static final long serialVersionUID = 1L;

	private static Logger m_log = Logger.getLogger(GuiPortViewWindow.class);

	private PortView m_portView = new PortView();

	/* a visual list of all available sinaCAM's */
	private JList<String> m_list = null;

	/* a list of all available sinaCAM's with detail informations */
	private List<PortViewEntry> m_listPortViewEntries = null;

	/**
	 * creates the window and initializes all components
	 */
	public GuiPortViewWindow() {
		// Uses the same version suffix as the main window.
		super("sinaCAM PortView " + GuiMainWindow.REVISION_SHORT);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		addWindowListener(this);

		JLabel hintLabel = new JLabel("Select your sinaCAM (by double click):");
		hintLabel.setHorizontalAlignment(SwingConstants.CENTER);

		m_list = new JList<String>();
		JButton rescanButton = new JButton("Rescan Network...");

		JPanel listViewPanel = new JPanel(new BorderLayout());
		listViewPanel.add(m_list, BorderLayout.CENTER);
        JScrollPane scrollableListViewPanel = new JScrollPane(listViewPanel);

		JPanel portViewPanel = new JPanel(new BorderLayout());
		portViewPanel.add(hintLabel, BorderLayout.NORTH);
		portViewPanel.add(scrollableListViewPanel, BorderLayout.CENTER);
		portViewPanel.add(rescanButton, BorderLayout.SOUTH);

		setContentPane(portViewPanel);
		setSize(600, 300);
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(true);

		// The listeners are added before update(), which starts the first scan.
		rescanButton.addActionListener(this);
		m_list.addMouseListener(this);

		update();
	}

	private void setPortViewEntries(List<PortViewEntry> list) {
		m_listPortViewEntries = list;
	}

	/** null implementation for WindowListener Interface **/
	public void windowActivated(WindowEvent e) {
	}

	/** null implementation for WindowListener Interface **/
	public void windowClosed(WindowEvent e) {
	}

	/** null implementation for WindowListener Interface **/
	public void windowClosing(WindowEvent e) {
	}

	/** null implementation for WindowListener Interface **/
	public void windowDeactivated(WindowEvent e) {
	}

	/** null implementation for WindowListener Interface **/
	public void windowDeiconified(WindowEvent e) {
	}

	/** null implementation for WindowListener Interface **/
	public void windowIconified(WindowEvent e) {
	}

	/** null implementation for WindowListener Interface **/
	public void windowOpened(WindowEvent e) {
	}

	/** implementation for ActionListener Interface **/
	@Override
	public void actionPerformed(ActionEvent event) {
		update();
	}

	/** implementation for MouseListener Interface **/
	@Override
	public void mouseClicked(MouseEvent event) {
		// Only a double click opens a device.
		if (2 == event.getClickCount()) {
			int index = m_list.getSelectedIndex();
			// The entry list is null after a scan found nothing, so double-clicking the "Nothing
			// found!" row opens nothing.
			if (m_listPortViewEntries != null && index < m_listPortViewEntries.size()) {
				// List rows and entries line up because both are filled in the same order from the
				// scan result.
				PortViewEntry entry = m_listPortViewEntries.get(index);

				/* create config tool instance */
				ConfigTool configTool = new ConfigTool();
				try {
					configTool.sina().connect(entry);
					// Waits for the settings before the main window builds its elements from them.
					configTool.settings().waitForComplete(500);
					configTool.settings().dump();

					/* create GUI */
					GuiMainWindow gui = new GuiMainWindow(configTool);
					configTool.setGui(gui);
					// The detect window is no more necessary, it has been
					// replaced by the gui.
					dispose();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** null implementation for MouseListener Interface **/
	@Override
	public void mouseEntered(MouseEvent event) {
	}

	/** null implementation for MouseListener Interface **/
	@Override
	public void mouseExited(MouseEvent event) {
	}

	/** null implementation for MouseListener Interface **/
	@Override
	public void mousePressed(MouseEvent event) {
	}

	/** null implementation for MouseListener Interface **/
	@Override
	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * scans the network for sinaCAM's
	 *
	 * a seperate thread will be spawned, and fill the list when the scan is
	 * done
	 */
	private void update() {
		// The old list is replaced by a single placeholder row until the scan thread sets the
		// result.
		m_log.debug("update list...");
		DefaultListModel<String> listmodel = new DefaultListModel<String>();
		listmodel.addElement("Scanning, please wait ...");
		m_list.setModel(listmodel);
		// the placeholder row opens nothing, as "Nothing found!" does
		setPortViewEntries(null);

		// The scan runs in its own thread so the window keeps reacting while the network is
		// scanned.
		new UpdateThread(this).start();
	}

	/**
	 * a thread class for the scan of the network for sinaCAM's
	 *
	 * the thread will fill the list when the scan is done
	 */
	static final class UpdateThread extends Thread {
		GuiPortViewWindow m_parent = null;

		public UpdateThread(GuiPortViewWindow parent) {
			m_parent = parent;
		}

		public void run() {
			DefaultListModel<String> listmodel;
			listmodel = new DefaultListModel<String>();

			// One scan at a time per window, so the rows and the entries set below come from
			// the same scan.
			synchronized (m_parent.m_portView) {
				List<PortViewEntry> list = m_parent.m_portView.scan();
				if (list.size() > 0) {
					for (PortViewEntry entry : list) {
						listmodel.addElement(entry.toString());
					}
					// The entries are stored before the model is swapped in, so by the time the
					// rows show, a double click finds the matching entries.
					m_parent.setPortViewEntries(list);
				} else {
					listmodel.addElement("Nothing found!");
					m_parent.setPortViewEntries(null);
				}

				m_parent.m_list.setModel(listmodel);
			}
		}
	}
}
