/*
 * Opens the window through Gui and checks its starting state. This covers the About message
 * answered first, the title and size, the two tabs, the study and test choices, the slider labels,
 * the nine number fields, the two buttons, and the text the output area starts with.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;

import javax.swing.JSlider;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** Job 1: lga972 shows About, then the main window with its tabs, choices, sliders and fields. */
public class StartTest {

    @Test
    public void opensAboutThenTheMainWindow() throws Exception {
        LgaFrame frame = Gui.open();
        try {
            // The About dialog is the first one answered after opening.
            assertTrue(Gui.messages.get(0).startsWith("Minimizing the Genotyping Burden"));
            // The title ends in two spaces.
            assertEquals("lga972 1.0  ", frame.getTitle());
            assertEquals(640, frame.getWidth());
            assertEquals(480, frame.getHeight());

            JTabbedPane tabs = Gui.all(frame, JTabbedPane.class).get(0);
            assertEquals(2, tabs.getTabCount());
            assertEquals("Parameters", tabs.getTitleAt(0));
            assertEquals("Results", tabs.getTitleAt(1));

            Choice study = Gui.choice(frame, 0);
            assertEquals("Two Stages", study.getSelectedItem());
            Choice tests = Gui.choice(frame, 1);
            assertEquals(12, tests.getItemCount());
            for (int i = 0; i < 12; i++) {
                // The test choice lists the catalog's names in the catalog's order.
                assertEquals(TestCatalog.getTestName(i), tests.getItem(i));
            }

            assertEquals(3, Gui.all(frame, JSlider.class).size());
            // These are the FDR, PTD and P0 slider labels: the first two show three decimals and
            // P0 shows four.
            assertTrue(Gui.labels(frame), Gui.labels(frame).contains("0.200 0.500 0.9990"));
            assertEquals(9, Gui.all(frame, NumberField.class).size());
            // button throws AssertionError if no button has this text.
            Gui.button(frame, "Start");
            Gui.button(frame, "Exit");

            // The output area is filled at startup, before any Start.
            String output = Gui.output(frame);
            assertTrue(output.contains("ABSOLUTELY NO WARRANTY"));
            assertTrue(output.contains("OUTPUT LABELS"));
            assertTrue(output.contains("PARAMETER LABELS"));
        } finally {
            Gui.close(frame);
        }
    }
}
