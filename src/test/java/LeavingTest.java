import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 9: Exit, and closing the window, end the program with status 0. */
public class LeavingTest {

    /** Run in a child JVM: opens the window as lga972 does, then closes it or presses Exit. */
    public static void main(String[] args) throws Exception {
        LgaFrame frame = Gui.open();
        if ("close".equals(args[0])) {
            Gui.onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        } else {
            Gui.click(Gui.button(frame, "Exit"));
        }
    }

    @Test
    public void closingTheWindowAndExitEndTheProgram() throws Exception {
        assertEquals(0, runChild("close"));
        assertEquals(0, runChild("exit"));
    }

    private static int runChild(String how) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                LeavingTest.class.getName(), how).inheritIO().start();
        boolean ended = child.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            child.destroyForcibly();
        }
        assertTrue("the program is still running after " + how, ended);
        return child.exitValue();
    }
}
