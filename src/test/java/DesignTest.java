/*
 * Drives the window through Gui to run single-stage and two-stage designs for each of the twelve
 * tests, and runs three-stage designs through MultiStageStudy directly; it then parses the printed
 * report back into numbers. lastRun cuts the output at the last study description, rows pulls out
 * the tab-separated stage rows after the last results heading, and totalBurden reads the burden
 * total. Each multi-stage check compares against a single-stage burden for the same test. FDR, PTD
 * and P0 match the slider values the window opens with, so the GUI runs change no fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JTabbedPane;

import org.junit.Test;

/** Jobs 4, 5 and 6: single-, two- and three-stage designs for each of the twelve tests. */
public class DesignTest {

    private static final double FDR = 0.2;
    private static final double PTD = 0.5;
    private static final double P0 = 0.999;
    /**
     * One value for each of the nine parameter fields, passed to configure for the runs made
     * without the window.
     */
    private static final double[] DEFAULTS = {1.5, 2, 0.5, 0.01, 0, 0.05, 0.5, 0.1, 0.1};

    @Test
    public void singleStageReportsTheChosenTestAndItsDesign() throws Exception {
        LgaFrame frame = Gui.open();
        try {
            // Study item 0 is the single-stage design, chosen once before the loop.
            Gui.choose(Gui.choice(frame, 0), 0);
            for (int test = 0; test < 12; test++) {
                Gui.choose(Gui.choice(frame, 1), test);
                Gui.click(Gui.button(frame, "Start"));
                String run = lastRun(frame);
                // The test name must fill its own line after the label, with an optional space
                // before it; Pattern.quote stops characters in the name from acting as regex
                // syntax.
                assertTrue(run, run.matches("(?s).*\nSelected Test: ?" + Pattern.quote(TestCatalog.getTestName(test)) + "\n.*"));
                // Start switches the tabbed pane to its second tab, Results.
                assertEquals(1, Gui.all(frame, JTabbedPane.class).get(0).getSelectedIndex());

                double[][] rows = rows(run);
                assertEquals(1, rows.length);
                // This Pk makes the false share P0*m of Ptml equal the FDR goal. With P0 0.999,
                // FDR 0.2 and PTD 0.5, m = 0.0005 / 3.996 ≈ 0.000125 and Ptml ≈ 0.000625, and
                // 0.000125 / 0.000625 = 0.2.
                double m = (1 - P0) * PTD / (P0 / FDR - P0);
                assertEquals(FDR, rows[0][1], 0);
                assertEquals(PTD, rows[0][2], 0);
                assertEquals(m, rows[0][3], 5e-6);
                assertEquals((1 - P0) * PTD + P0 * m, rows[0][4], 5e-6);
                assertTrue(rows[0][5] > 0 && rows[0][6] > 0);
                // With one stage, that stage's burden column is the whole total.
                assertEquals((long) rows[0][6], totalBurden(run));
            }
        } finally {
            Gui.close(frame);
        }
    }

    @Test
    public void twoStagesMeetTheGoalsWithLessBurden() throws Exception {
        LgaFrame frame = Gui.open();
        try {
            for (int test = 0; test < 12; test++) {
                Gui.choose(Gui.choice(frame, 1), test);
                Gui.choose(Gui.choice(frame, 0), 0);
                Gui.click(Gui.button(frame, "Start"));
                // The single-stage total for this test is the baseline that the two-stage run must
                // beat.
                long single = totalBurden(Gui.output(frame));
                Gui.choose(Gui.choice(frame, 0), 1);
                Gui.click(Gui.button(frame, "Start"));
                // Only the About dialog from opening has been answered, so no Start in the loop so
                // far has raised a dialog.
                assertEquals(Gui.messages.toString(), 1, Gui.messages.size());
                String run = lastRun(frame);
                assertTrue(run, run.contains(" Stages=2\n"));
                assertStagesMeetTheGoals(run, 2, single);
            }
        } finally {
            Gui.close(frame);
        }
    }

    @Test
    public void threeStagesForACallerMeetTheGoalsWithLessBurden() {
        for (int test = 0; test < 12; test++) {
            MultiStageStudy single = new MultiStageStudy(1);
            // Configured and run without the window; reportResults gives text that rows and
            // totalBurden can parse.
            single.configure(PTD, P0, FDR, test, DEFAULTS);
            single.runDesign();
            MultiStageStudy study = new MultiStageStudy(3);
            study.configure(PTD, P0, FDR, test, DEFAULTS);
            study.runDesign();
            assertStagesMeetTheGoals(study.reportResults(), 3, totalBurden(single.reportResults()));
        }
    }

    /** Each PTD at most 1 and their product the goal, the last stage at the FDR goal, less burden. */
    private static void assertStagesMeetTheGoals(String report, int stages, long singleBurden) {
        double[][] rows = rows(report);
        assertEquals(report, stages, rows.length);
        double product = 1;
        for (double[] row : rows) {
            assertTrue(report, row[2] <= 1 && row[5] > 0);
            product *= row[2];
        }
        // The stage PTDs must multiply to the overall goal, within 1e-4 rather than exactly.
        assertEquals(report, PTD, product, 1e-4);
        assertEquals(report, FDR, rows[stages - 1][1], 0);
        // The comparison is strict, so a multi-stage design that only ties the single-stage burden
        // fails.
        assertTrue(report, totalBurden(report) < singleBurden);
    }

    /** The output of the last Start: the study description and its report. */
    private static String lastRun(LgaFrame frame) {
        String output = Gui.output(frame);
        // If no run has printed, lastIndexOf gives -1 and substring throws, which fails the test.
        return output.substring(output.lastIndexOf("Study Configuration:"));
    }

    /** The stage rows of the last report in text: step, FDR, PTD, Pk, Ptml, N, burden. */
    private static double[][] rows(String text) {
        // The heading has a space before its newline; taking the last one ignores earlier runs in
        // the same output.
        String report = text.substring(text.lastIndexOf("Results \n"));
        List<double[]> rows = new ArrayList<>();
        for (String line : report.split("\n")) {
            // Only lines that open with a step number and a tab are stage rows; headings and
            // totals are skipped.
            if (line.matches("\\d+\t.*")) {
                String[] cells = line.split("\t");
                double[] row = new double[cells.length];
                for (int i = 0; i < cells.length; i++) {
                    // A cell that is not a number throws NumberFormatException, which fails the
                    // test.
                    row[i] = Double.parseDouble(cells[i]);
                }
                rows.add(row);
            }
        }
        return rows.toArray(new double[0][]);
    }

    private static long totalBurden(String text) {
        // 24 is the length of the label, so parsing starts at the first digit of the total; a
        // newline must follow the number.
        String total = text.substring(text.lastIndexOf("Total Genotyping Burden=") + 24);
        return Long.parseLong(total.substring(0, total.indexOf('\n')));
    }
}
