/*
 * Checks how the main window reacts to input. It covers the goal sliders and the check that
 * rejects an FDR above P0, the test choice enabling only the fields that test takes, Start
 * refusing bad input with a dialog and no new output, and the right-click menu on the results
 * text. Each test gets a fresh window from Gui.open, which clears the dialog messages. Index 0 in
 * Gui.messages is therefore the About text, and later indexes count this test's dialogs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 2, 3, 7 and 8: what the window does with the goals, the test choice, bad input and its menu. */
public class WindowTest {

    /**
     * A fresh window for each test, opened before it and disposed after it.
     */
    private LgaFrame frame;

    @Before
    public void open() throws Exception {
        frame = Gui.open();
    }

    @After
    public void close() throws Exception {
        Gui.close(frame);
    }

    @Test
    public void goalCheckRefusesAnFdrAboveP0AndResetsTheSliders() throws Exception {
        List<JSlider> sliders = Gui.all(frame, JSlider.class);
        // Slider 1 is PTD and shows its value over 1000, so 700 reads 0.700.
        Gui.onEdt(() -> sliders.get(1).setValue(700));
        assertTrue(Gui.labels(frame), Gui.labels(frame).contains("0.200 0.700 0.9990"));
        // An FDR of 0.8 is still below P0 0.999, so no dialog follows and only the About message
        // is counted.
        Gui.onEdt(() -> sliders.get(0).setValue(800));
        assertTrue(Gui.labels(frame), Gui.labels(frame).contains("0.800 0.700 0.9990"));
        assertEquals(1, Gui.messages.size());

        // Setting P0 to 0.7 puts it below FDR 0.8; the check shows a dialog and resets the
        // sliders.
        Gui.onEdt(() -> sliders.get(2).setValue(7000));
        assertTrue(Gui.messages.get(1), Gui.messages.get(1).startsWith("FDR hgher than p0!"));
        assertEquals(200, sliders.get(0).getValue());
        assertEquals(500, sliders.get(1).getValue());
        // The reset sets P0 to 9900, which reads 0.9900 rather than the opening 0.9990.
        assertEquals(9900, sliders.get(2).getValue());
        assertTrue(Gui.labels(frame), Gui.labels(frame).contains("0.200 0.500 0.9900"));
        assertEquals(2, Gui.messages.size());
    }

    @Test
    public void choosingATestEnablesTheFieldsItTakes() throws Exception {
        Choice tests = Gui.choice(frame, 1);
        List<NumberField> fields = Gui.all(frame, NumberField.class);
        // This test takes only the fourth field, index 3.
        Gui.choose(tests, TestCatalog.QUANT_CC_TEST);
        boolean[] enabled = new boolean[9];
        for (int i = 0; i < 9; i++) {
            enabled[i] = fields.get(i).isEnabled();
        }
        assertArrayEquals(new boolean[] {false, false, false, true, false, false, false, false, false},
                enabled);

        for (int test = 0; test < 12; test++) {
            Gui.choose(tests, test);
            for (int i = 0; i < 9; i++) {
                // For each test and each field, the enabled state must match
                // isParameterApplicable.
                assertEquals("test " + test + " field " + i,
                        TestCatalog.isParameterApplicable(test, i), fields.get(i).isEnabled());
            }
        }
    }

    @Test
    public void startRefusesBadInputWithAnErrorAndNoResults() throws Exception {
        List<NumberField> fields = Gui.all(frame, NumberField.class);
        String before = Gui.output(frame);

        // 1.5 is outside the frequency field's range, so Start shows the range error as the second
        // message and prints nothing.
        Gui.onEdt(() -> fields.get(TestCatalog.FREQUENCY_INDEX).setText("1.5"));
        Gui.click(Gui.button(frame, "Start"));
        assertTrue(Gui.messages.get(1), Gui.messages.get(1).contains("Value out of range"));
        assertEquals(before, Gui.output(frame));

        // The frequency is restored first, so a prevalence of 0 is the only fault left.
        Gui.onEdt(() -> fields.get(TestCatalog.FREQUENCY_INDEX).setText("0.5"));
        Gui.onEdt(() -> fields.get(TestCatalog.PREVALENCE_INDEX).setText("0"));
        Gui.choose(Gui.choice(frame, 1), TestCatalog.CC_GENOTYPE_TEST);
        Gui.click(Gui.button(frame, "Start"));
        // The case-control genotype test refuses prevalence 0 with the model's ArithmeticException
        // message, and again the output is unchanged.
        assertTrue(Gui.messages.get(2), Gui.messages.get(2).contains("Prevalence=0 (Division by Zero)"));
        assertEquals(before, Gui.output(frame));
    }

    @Test
    public void rightClickMenuActsOnTheResultsText() throws Exception {
        JTextArea area = LgaFrame.getOutputArea(frame);
        JPopupMenu menu = LgaFrame.getPopupMenu(frame);
        Gui.onEdt(() -> {
            // The Results tab is selected so the text area is showing, and the press is flagged as
            // a popup trigger so the menu opens.
            Gui.all(frame, JTabbedPane.class).get(0).setSelectedIndex(1);
            area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3));
        });
        assertTrue(menu.isVisible());
        // The menu items are checked by their position, in this order.
        String[] names = {"Copy", "Cut", "Paste", "Help", "Labels", "About"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((JMenuItem) menu.getComponent(i)).getText());
        }
        Gui.onEdt(() -> menu.setVisible(false));

        String text = area.getText();
        // Copying the first four characters puts them on the system clipboard.
        Gui.onEdt(() -> area.select(0, 4));
        click(menu, 0);
        assertEquals("2004", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        Gui.onEdt(() -> area.select(0, 5));
        // Cut removes the first five characters and puts them on the clipboard in place of the
        // four copied before.
        click(menu, 1);
        assertEquals(text.substring(5), area.getText());
        Gui.onEdt(() -> area.setCaretPosition(area.getText().length()));
        // Pasting at the end appends those five cut characters.
        click(menu, 2);
        assertEquals(text.substring(5) + "2004 ", area.getText());

        // Help and Labels each append their text to the end of the area without opening a dialog.
        click(menu, 3);
        assertTrue(area.getText().endsWith("Text output editable, text can be added or deleted\n"));
        click(menu, 4);
        assertTrue(area.getText().endsWith("ut : Proportion selected from upper tail\n"));
        assertEquals(1, Gui.messages.size());
        // About opens its dialog again, which is counted as the second message.
        click(menu, 5);
        assertTrue(Gui.messages.get(1).startsWith("Minimizing the Genotyping Burden"));
    }

    private static void click(JPopupMenu menu, int item) throws Exception {
        // Clicks the item at that position on the event dispatch thread.
        Gui.onEdt(((JMenuItem) menu.getComponent(item))::doClick);
    }
}
