import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Opens the main window as lga972 does, answers every modal dialog it shows and keeps their
 * messages, and finds the window's parts by type.
 */
final class Gui {

    /** Messages of the dialogs answered so far, oldest first. */
    static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private static Thread watcher;

    private Gui() {
    }

    /** Runs lga972.main and returns the window it opened, with its About dialog answered. */
    static LgaFrame open() throws Exception {
        watchDialogs();
        messages.clear();
        List<Frame> before = Arrays.asList(Frame.getFrames());
        lga972.main(new String[0]);
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof LgaFrame && !before.contains(frame)) {
                return (LgaFrame) frame;
            }
        }
        throw new AssertionError("lga972 opened no LgaFrame");
    }

    static void close(LgaFrame frame) throws Exception {
        onEdt(frame::dispose);
    }

    private static synchronized void watchDialogs() {
        if (watcher != null) {
            return;
        }
        watcher = new Thread(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        List<JOptionPane> panes = all((JDialog) window, JOptionPane.class);
                        messages.add(panes.isEmpty() ? "" : String.valueOf(panes.get(0).getMessage()));
                        try {
                            onEdt(window::dispose);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    static void onEdt(Runnable action) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
        } else {
            SwingUtilities.invokeAndWait(action);
        }
    }

    /** Every component of the given type below root, in the order the window holds them. */
    static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    static JButton button(LgaFrame frame, String text) {
        for (JButton button : all(frame, JButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The Study choice (0) or the test choice (1). */
    static Choice choice(LgaFrame frame, int index) {
        return all(frame, Choice.class).get(index);
    }

    /** Selects an item as the user does, so the choice's listeners hear of it. */
    static void choose(Choice choice, int index) throws Exception {
        onEdt(() -> {
            choice.select(index);
            choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED,
                    choice.getItem(index), ItemEvent.SELECTED));
        });
    }

    /** The texts of the window's labels, in order, each followed by a space. */
    static String labels(LgaFrame frame) {
        StringBuilder texts = new StringBuilder();
        for (JLabel label : all(frame, JLabel.class)) {
            texts.append(label.getText()).append(' ');
        }
        return texts.toString();
    }

    static void click(JButton button) throws Exception {
        onEdt(button::doClick);
    }

    static String output(LgaFrame frame) {
        return LgaFrame.getOutputArea(frame).getText();
    }
}
