/*
 * Builds the Swing window that collects a study design and shows its results. Three vertical
 * sliders hold FDR, PTD and p0 as integers in thousandths or ten-thousandths. Each of their
 * listeners reruns validateInputs, which resets all three sliders when FDR exceeds p0 and
 * otherwise refreshes the value labels. Start reads the sliders, the study and test choices and
 * the test-specific panel into a new MultiStageStudy, runs it, and appends its description and
 * report to an editable text area on the Results tab. That area's right-click menu offers
 * clipboard edits plus help, label and about text. Listeners reach the private methods through
 * static forwarding helpers.
 */
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LgaFrame extends JFrame {

    /**
     * Slider values are integers: FDR and PTD are in thousandths and p0 in ten-thousandths.
     * Display code and runAnalysis divide by 1000 or 10000.
     */
    private JSlider fdrSlider;
    private JSlider ptdSlider;
    private JSlider p0Slider;

    private JButton exitButton;
    private JButton startButton;
    private JLabel goalLabel;
    private JLabel p0Label;
    private JLabel ptdLabel;
    private JLabel fdrLabel;
    private JLabel fdrValueLabel;
    private JLabel ptdValueLabel;
    private JLabel p0ValueLabel;
    private JSeparator separator;
    /**
     * fdrFormat shows exactly three decimals and p0Format exactly four, matching the slider
     * resolutions.
     */
    private NumberFormat fdrFormat;
    private NumberFormat p0Format;
    private Choice studyChoice;
    private Choice testChoice;
    private ParameterPanel testSpecificPanel;
    private JTextArea outputArea;
    private JScrollPane outputScroll;
    /**
     * Replaced by a new MultiStageStudy on each Start. The text area keeps earlier output.
     */
    private MultiStageStudy analysis;
    private JTabbedPane tabbedPane;
    private JPopupMenu popupMenu;


    public LgaFrame() {
        super();
        setTitle("lga972 1.0  ");
        setIconImage(new ImageIcon("golsicon.jpg").getImage());
        initComponents();
    }

    /**
     * Uses the window's current size, so it centres correctly only after pack() or setSize(). For
     * example, a 500-pixel-wide window on a 1280-pixel screen lands at x 390.
     */
    public void centerWindow() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = this.getSize();
        this.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
    }


    private void showHelp() {
        // Appends rather than replaces, so each Help choice adds another copy of this text.
        outputArea.append("\n"
                + "For complete help, consult the documentation.\n" +
                "\n" +
                "OUTPUT LABELS\n" +
                "FDR: False Discover Rate\n" +
                "PTD: Proportion of True Discoveries\n" +
                "Pk: power at each stage\n" +
                "Ptml: Proportion of total markers left\n" +
                "N: Sample size\n" +
                "\n" +
                "USING THIS EDITOR\n" +
                "Cut (Ctrl+X), Copy(Ctrl+C) and Paste (Ctrl+V) operations supported\n" +
                "Text output editable, text can be added or deleted\n");
        // Moves the vertical scroll bar toward the end of the text so the appended lines come into
        // view.
        outputScroll.getVerticalScrollBar().setValue(outputArea.getHeight() - outputArea.getVisibleRect().height);
    }

    private void showLabels() {
        outputArea.append("PARAMETER LABELS\n" );
        // Runs from index 0 through UPPER_TAIL_INDEX inclusive, so nine parameter codes are listed.
        for (int i = 0; i <= TestCatalog.UPPER_TAIL_INDEX; i++) {
            outputArea.append(TestCatalog.getParameterCode(i) + ": " + TestCatalog.getParameterDescription(i) + "\n");
        }
        outputScroll.getVerticalScrollBar().setValue(outputArea.getHeight() - outputArea.getVisibleRect().height);
    }


    /**
     * Order matters here. outputArea must exist before showHelp, showLabels and initPopupMenu use
     * it. testSpecificPanel must exist before onTestChanged(0). The value labels must exist before
     * validateInputs runs.
     */
    private void initComponents() {

        JPanel jPanel2, jPanel5;
        Box hbox4, hbox3, hbox5, hbox0, vbox3, vbox2;
        Container container = getContentPane();
        testSpecificPanel = new ParameterPanel("Test-specific");
        tabbedPane = new JTabbedPane();

        jPanel5 = new JPanel(new BorderLayout());


        Font helvetica = new Font("Helvetica", Font.PLAIN, 14);
        setFont(helvetica);
        fdrFormat = NumberFormat.getInstance();
        p0Format = NumberFormat.getInstance();


        hbox3 = Box.createHorizontalBox();
        hbox4 = Box.createHorizontalBox();
        hbox0 = Box.createHorizontalBox();
        hbox5 = Box.createHorizontalBox();
        vbox2 = Box.createVerticalBox();
        vbox3 = Box.createVerticalBox();

        fdrFormat.setMinimumIntegerDigits(1);
        fdrFormat.setMinimumFractionDigits(3);
        fdrFormat.setMaximumFractionDigits(3);
        p0Format.setMinimumIntegerDigits(1);
        p0Format.setMinimumFractionDigits(4);
        p0Format.setMaximumFractionDigits(4);

        // The ranges give FDR 0.010 to 0.999 starting at 0.200, PTD 0.010 to 0.950 starting at
        // 0.500, and p0 0.7000 to 0.9999 starting at 0.9990.
        fdrSlider = new JSlider(JSlider.VERTICAL, 10, 999, 200);
        ptdSlider = new JSlider(JSlider.VERTICAL, 10, 950, 500);
        p0Slider = new JSlider(JSlider.VERTICAL, 7000, 9999, 9990);

        fdrSlider.setMajorTickSpacing(100);
        ptdSlider.setMajorTickSpacing(100);
        p0Slider.setMajorTickSpacing(500);
        fdrSlider.setPaintTicks(true);
        ptdSlider.setPaintTicks(true);
        p0Slider.setPaintTicks(true);

        fdrSlider.createToolTip();
        ptdSlider.createToolTip();
        p0Slider.createToolTip();

        // Add listeners
        fdrSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                JSlider source = (JSlider) e.getSource();
                // Validation runs before the tooltip is built because validateInputs may reset
                // this slider. The tooltip then reflects the value left after any reset.
                validateAction(LgaFrame.this);
                source.setValue(source.getValue());
                // The integer value 200 becomes the tooltip 0.2.
                source.setToolTipText(String.valueOf(source.getValue() / 1000.0f));
            }
        }
        );

        ptdSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSlider source = (JSlider) e.getSource();
                validateAction(LgaFrame.this);
                source.setValue(source.getValue());
                source.setToolTipText(String.valueOf(source.getValue() / 1000.0f));
            }
        }
        );

        p0Slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSlider source = (JSlider) e.getSource();
                validateAction(LgaFrame.this);
                source.setValue(source.getValue());
                // Divides by 10000 to match p0's finer scale, so 9990 shows as 0.999.
                source.setToolTipText(String.valueOf(source.getValue() / 10000.0f));
            }
        }
        );


        fdrLabel = new JLabel();
        ptdLabel = new JLabel();
        p0Label = new JLabel();
        goalLabel = new JLabel();
        fdrValueLabel = new JLabel();
        ptdValueLabel = new JLabel();
        p0ValueLabel = new JLabel();
        JPanel panel3;
        startButton = new JButton();
        exitButton = new JButton();
        separator = new JSeparator();
        panel3 = new JPanel();
        studyChoice = new Choice();
        studyChoice.setFont(helvetica);
        studyChoice.addItem("Single Stage");
        studyChoice.addItem("Two Stages");
        // Index 1 selects two stages by default. runAnalysis adds one to the index to get the
        // stage count.
        studyChoice.select(1);
        studyChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {

            }
        }
        );

        testChoice = new Choice();
        testChoice.setFont(new Font("Helvetica", Font.PLAIN, 11));
        // Runs through LAST_TEST_INDEX inclusive, so a Choice index equals the catalog test index
        // that onTestChanged and runAnalysis pass on.
        for (int i = 0; i <= TestCatalog.LAST_TEST_INDEX; i++) {
            testChoice.addItem(TestCatalog.getTestName(i));
        }
        ItemListener listener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                int s = ((Choice) (e.getSource())).getSelectedIndex();
                onTestChanged(s);
            }
        };
        testChoice.addItemListener(listener);

        hbox3.add(Box.createHorizontalStrut(2));

        fdrLabel.setText("FDR");
        hbox3.add(fdrLabel);
        hbox3.add(Box.createHorizontalStrut(21));
        ptdLabel.setText("PTD");
        hbox3.add(ptdLabel);
        hbox3.add(Box.createHorizontalStrut(21));
        p0Label.setText("p0");
        hbox3.add(p0Label);
        hbox4.add(Box.createHorizontalStrut(5));
        hbox4.add(fdrSlider);
        hbox4.add(Box.createHorizontalStrut(20));
        hbox4.add(ptdSlider);
        hbox4.add(Box.createHorizontalStrut(20));
        hbox4.add(p0Slider);
        hbox5.add(Box.createHorizontalStrut(6));
        hbox5.add(fdrValueLabel);
        hbox5.add(Box.createHorizontalStrut(17));
        hbox5.add(ptdValueLabel);
        hbox5.add(Box.createHorizontalStrut(17));
        hbox5.add(p0ValueLabel);

        // Runs once with the initial slider values, which pass the check (2000 against 9990), so
        // it only fills the value labels.
        validateInputs();
        //Set ToolTips
        fdrLabel.setToolTipText( "goal: False Discovery Rate" );
        ptdLabel.setToolTipText("goal: Proportion of True effects Detected");
        p0Label.setToolTipText( "initial proportion of markers with no effects");
        exitButton.setToolTipText("Close lga972");


        //BUTTONS
        exitButton.setText("Exit");
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitAction(LgaFrame.this, e);
            }

        });
        // Closing the window exits the JVM through onWindowClosing, the same outcome as the Exit
        // button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                windowClosingAction(LgaFrame.this, e);
            }
        });
        hbox0.add(Box.createVerticalStrut(3));
        hbox0.add(exitButton);
        hbox0.add(Box.createHorizontalStrut(500));

        startButton.setToolTipText("Start Computation of FDRs and PTD");
        startButton.setText("Start");
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startAction(LgaFrame.this, e);
            }
        }
        );
        hbox0.add(startButton);
        hbox0.add(Box.createHorizontalStrut(50));

        panel3.setLayout(new GridLayout(1, 3));

        panel3.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Study"),
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));
        panel3.setMaximumSize(new Dimension(360, 60));
        panel3.add(studyChoice);
        panel3.add(testChoice);
        vbox2.add(Box.createVerticalStrut(25));
        vbox2.add(hbox3);
        vbox2.add(hbox4);
        vbox2.add(hbox5);

        jPanel2 = new JPanel();
        jPanel2.add(vbox2);
        // Wraps the panel's existing border inside the titled, etched border, so the old border
        // stays innermost.
        jPanel2.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Goals and p0"),
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)),
                jPanel2.getBorder()));
        jPanel2.setPreferredSize(new Dimension(300, 325));
        testSpecificPanel.setPreferredSize(new Dimension(120, 325));
        jPanel5.add(panel3, BorderLayout.NORTH);
        jPanel5.add(jPanel2, BorderLayout.WEST);
        jPanel5.add(testSpecificPanel, BorderLayout.EAST);

        //Input tab
        tabbedPane.addTab("Parameters", null, jPanel5, "Configuration");
        // Parameters is tab 0 and Results is tab 1. onStart selects index 1 after a run, so adding
        // a tab ahead of Results means changing that index.
        tabbedPane.setSelectedIndex(0);

        //Results tab
        tabbedPane.addTab("Results", null, vbox3, "Stagewise results");
        vbox3.add(Box.createVerticalStrut(5));

        // Result output area
        outputArea = new JTextArea("2004 By A. N. Example and B. C. Sample \n"
                + "Example Research Lab\n\n"
                + "This program is distributed with ABSOLUTELY NO WARRANTY\n"
                + "Read the LICENSE for terms of use\n\n");
        outputArea.setFont(new Font("Courier", Font.PLAIN, 12));
        outputArea.setLineWrap(false);
        outputArea.setWrapStyleWord(true);
        outputScroll = new JScrollPane(outputArea);
        outputScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        outputScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        outputScroll.setPreferredSize(new Dimension(500, 100));
        outputScroll.getVerticalScrollBar().setValue(outputArea.getHeight() - outputArea.getVisibleRect().height);

        // The help text and label list follow the initial credits text in the output area.
        showHelp();
        showLabels();

        initPopupMenu();

        vbox3.add(outputScroll);
        container.add(tabbedPane, BorderLayout.CENTER);
        container.add(hbox0, BorderLayout.SOUTH);
        // Matches the panel rows to test 0, the Choice's initial selection. That initial selection
        // produces no item event of its own.
        onTestChanged(0);
        pack();
        // The About dialog is modal and opens while the constructor is still running. Construction
        // therefore finishes only after the user dismisses it.
        showAbout();

    }


    private void initPopupMenu() {
        popupMenu = new JPopupMenu();
        JMenuItem copyMenuItem = new JMenuItem("Copy");
        copyMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMenuItem(LgaFrame.this,e);
            }
        });
        popupMenu.add(copyMenuItem);
        JMenuItem cutMenuItem = new JMenuItem("Cut");
        cutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMenuItem(LgaFrame.this,e);
            }
        });
        popupMenu.add(cutMenuItem);
        JMenuItem pasteMenuItem = new JMenuItem("Paste");
        pasteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMenuItem(LgaFrame.this,e);
            }
        });
        popupMenu.add(pasteMenuItem);
        JMenuItem helpMenuItem = new JMenuItem("Help");
        helpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMenuItem(LgaFrame.this,e);
            }
        });
        popupMenu.add(helpMenuItem);
        JMenuItem labelMenuItem = new JMenuItem("Labels");
        labelMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMenuItem(LgaFrame.this,e);
            }
        });
        popupMenu.add(labelMenuItem);
        JMenuItem aboutMenuItem = new JMenuItem("About");
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMenuItem(LgaFrame.this,e);
            }
        });
        popupMenu.add(aboutMenuItem);

        // Checks on both press and release because platforms differ in which mouse event carries
        // the popup trigger.
        outputArea.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handlePopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                handlePopup(e);
            }

            private void handlePopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    getPopupMenu(LgaFrame.this).show(e.getComponent(),
                            e.getX(), e.getY());
                }
            }
        });
    }

    private void showAbout() {
        JOptionPane.showMessageDialog(this,"Minimizing the Genotyping Burden in Linkage Disequilibrium Studies. \n 2003-2004 by A. N. Example and B. C. Sample \n Example Research Lab\n Example Health School \n Example State Academy","lga972 1.0  ",JOptionPane.INFORMATION_MESSAGE);
    }


    private void runAnalysis() {
        // The stage count is the study index plus one (1 or 2), and slider values become
        // fractions: 200, 500 and 9990 pass as FDR 0.2, PTD 0.5 and p0 0.999. configure takes PTD
        // first, then p0, FDR, the test index and the panel values.
        analysis = new MultiStageStudy(studyChoice.getSelectedIndex() + 1);
        analysis.configure(ptdSlider.getValue() / 1000.0, p0Slider.getValue() / 10000.0, fdrSlider.getValue() / 1000.0, testChoice.getSelectedIndex(), testSpecificPanel.getValues());
    }


    public void onTestChanged(int testIndex) {
        // Enables the test-specific panel rows for the chosen test.
        testSpecificPanel.setRowEnabled(testIndex);
    }

    private void validateInputs() {
        // Multiplying FDR by 10 puts both sides in ten-thousandths, so this rejects an FDR above
        // p0. For example, FDR slider 950 gives 9500, which exceeds p0 9000 and triggers the
        // error.
        if (p0Slider.getValue() < ( fdrSlider.getValue() * 10)) {
            JOptionPane.showMessageDialog(this , "FDR hgher than p0!."+
            "  Increase p0 or decrease FDR." , "lga972 User Input Error",JOptionPane.ERROR_MESSAGE);
            ptdSlider.requestFocus();
            // These resets fire the slider listeners again. FDR must change here, since it was at
            // least 700. Because 2000 is below any p0 value, the nested checks pass and refresh
            // the value labels.
            fdrSlider.setValue(200);
            ptdSlider.setValue(500);
            p0Slider.setValue(9900);
            p0Slider.repaint();
            fdrSlider.repaint();
            ptdSlider.repaint();
        } else {
            fdrValueLabel.setText(fdrFormat.format(fdrSlider.getValue() / 1000.0f));
            // PTD shares the three-decimal FDR format.
            ptdValueLabel.setText(fdrFormat.format(ptdSlider.getValue() / 1000.0f));
            p0ValueLabel.setText(p0Format.format(p0Slider.getValue() / 10000.0f));
        }
    }


    /**
     * The steps run in order: build and configure the study, append its description, run the
     * design, append the report, then select the Results tab. An Exception in any step is shown in
     * a dialog and skips the remaining steps, including the tab switch. The cursor is restored
     * after a success or a caught Exception.
     */
    private void onStart(ActionEvent evt) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            runAnalysis();
            appendResults();
            analysis.runDesign();
            showResultsText();
            tabbedPane.setSelectedIndex(1);
           } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error:" + e, "lga972 Error",JOptionPane.ERROR_MESSAGE);
        } 
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void onExit(ActionEvent evt) {
        System.exit(0);
    }

    private void onWindowClosing(WindowEvent evt) {
        setVisible(false);
        dispose();
        System.exit(0);
    }


    public void appendResults() {
        outputArea.append(analysis.describeStudy());
    }

    public void showResultsText() {

        // Rebuilds the whole text as the old text plus the report, so earlier runs stay above the
        // new results.
        outputArea.setText(outputArea.getText()+analysis.reportResults());
    }

    /**
     * These static forwarders let the anonymous listeners reach the private handlers through the
     * frame passed in.
     */
    public static void exitAction(LgaFrame lgaFrame, ActionEvent e){
        lgaFrame.onExit(e);
    }

    public static void windowClosingAction(LgaFrame lgaFrame, WindowEvent e){
        lgaFrame.onWindowClosing(e);
    }

    public static void startAction(LgaFrame lgaFrame, ActionEvent e){
        lgaFrame.onStart(e);
    }

    public static  JPopupMenu getPopupMenu(LgaFrame lgaFrame){
      return lgaFrame.popupMenu;
    }

    public static  JTextArea getOutputArea(LgaFrame lgaFrame){
      return lgaFrame.outputArea;
    }

    // Dispatches a popup menu item by its text
    private static void  onMenuItem(LgaFrame lgaFrame,ActionEvent e){
        // Routes by item text. Copy, Cut and Paste act on the output area's selection through the
        // system clipboard. Help, Labels and About reuse the display methods. Text matching none
        // of the six does nothing.
        JMenuItem source = (JMenuItem) (e.getSource());
        if (source.getText() == "Copy") {
            getOutputArea(lgaFrame).copy();
        }
        if (source.getText() == "Paste") {
            getOutputArea(lgaFrame).paste();
        }
        if (source.getText() == "Cut") {
            getOutputArea(lgaFrame).cut();
        }
        if (source.getText() == "Help") {
            helpAction(lgaFrame);
        }
        if (source.getText() == "Labels") {
            labelsAction(lgaFrame);
        }
        if (source.getText() == "About") {
            aboutAction(lgaFrame);
        }
    }

    public static void helpAction(LgaFrame lgaFrame) {
        lgaFrame.showHelp();
    }

    public static void labelsAction(LgaFrame lgaFrame) {
        lgaFrame.showLabels();
    }

    public static void aboutAction(LgaFrame lgaFrame) {
        lgaFrame.showAbout();
    }

    /**
     * Entry point for each slider listener, including ToolTipChangeListener.
     */
    public static void validateAction(LgaFrame lgaFrame){
        lgaFrame.validateInputs();
    }

}
